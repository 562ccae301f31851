/*
 * Shows an order's amount, product name and available payment channels, and starts payment for the
 * chosen channel. loadPayInfo parses the pay_info JSON extra from the activity intent with Gson,
 * keeps the channels whose status is not 0 and preselects the first one. Pressing pay or tapping a
 * channel row dispatches on payType: the deposit type opens UnionInfoFragment directly, and the
 * other types go through the OrderContract presenter. The order callbacks push a PayWebFragment
 * carrying the order's url and orderId, the two argument keys that fragment reads.
 */
package com.DraleVik.module.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.dialog.ViewUtil;
import com.DraleVik.dialog.ToastUtil;
import com.DraleVik.module.AccountFragment;
import com.DraleVik.module.pay.adapter.ChannelAdapter;
import com.DraleVik.module.pay.contract.OrderContract;
import com.DraleVik.module.unioncard.presenter.CardDetailPresenter;
import com.DraleVik.remote.bean.AlipayOrder;
import com.DraleVik.remote.bean.PayChannel;
import com.DraleVik.remote.bean.PayInfo;
import com.DraleVik.remote.bean.WebOrder;
import com.DraleVik.remote.bean.WechatOrder;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 选择支付方式并下单
 */
public class PhoneBindFragment extends AccountFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, OrderContract.OrderView {
    private TextView titleText;
    private TextView amountText;
    private TextView productNameText;
    private ChannelAdapter channelAdapter;
    private ListView channelList;
    private Button payButton;
    /**
     * Holds only channels whose status is not 0, in the order PayInfo gives them. Positions here
     * match the list rows, which onItemClick relies on.
     */
    private ArrayList<PayChannel> channels;
    private PayInfo payInfo;
    /**
     * Pay type of the selected channel. A value outside 1 to 4 reaches the default branch and only
     * produces a toast.
     */
    int payType;
    /**
     * Assigned only in setPresenter. The constructor creates a CardDetailPresenter with this view
     * but keeps no reference to it.
     */
    private OrderContract.OrderPresenter presenter;

    public PhoneBindFragment() {
        new CardDetailPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceHelper.getResourceId(getActivity(), "joy_frg_payview", "layout"), container, false);
        titleText = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_pay_view_title"));
        amountText = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "amountTV"));
        productNameText = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "productNameTV"));
        payButton = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "PayBtn"));
        channelList = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "typeLV"));
        View closeButton = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_pay_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneBindFragment.this.showCancelPaymentDialog(PhoneBindFragment.this.getActivity());
            }
        });
        payButton.setOnClickListener(this);
        // Runs before onResume. It needs the activity's intent to carry a pay_info extra and at
        // least one channel with non-zero status.
        loadPayInfo();

        ViewUtil.applyFont(titleText);
        ViewUtil.applyFont(amountText);
        ViewUtil.applyFont(productNameText);
        ViewUtil.applyFont(payButton);
        return view;
    }

    public void loadPayInfo() {
        String result = getActivity().getIntent().getStringExtra("pay_info");
        // Gson returns null for a null string, so a missing pay_info extra makes the getAmount
        // call on the next line throw.
        payInfo = new Gson().fromJson(result, PayInfo.class);
        amountText.setText("¥" + payInfo.getAmount());
        productNameText.setText(payInfo.getProductName());
        PayChannel[] payChannels = payInfo.getChannels();
        channels = new ArrayList<>();
        for (PayChannel channel : payChannels) {
            // A channel with status 0 is left out. For example, statuses 1, 0, 1 give two rows,
            // and the first of them becomes the default selection.
            if (channel.getStatus() != 0) {
                channels.add(channel);
            }
        }
        // Throws IndexOutOfBoundsException when every channel had status 0, because the list is
        // then empty.
        channels.get(0).setSelected(true);
        payType = channels.get(0).getPayType();
        channelAdapter = new ChannelAdapter(channels);
        channelList.setAdapter(channelAdapter);
        channelList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the channel chosen last, which is the first enabled channel until a row is
        // tapped.
        if (v.getId() == ResourceHelper.getResourceId(getActivity(), "PayBtn", "id")) {
            // 1 支付宝，2 微信，3 存款页面，4 银联
            switch (payType) {
                case 1:
                    presenter.payAlipay(getActivity(), payInfo.getOrderId());
                    break;
                case 3:
                    showDeposit(payInfo.getOrderId());
                    break;
                case 4:
                    presenter.payUnionPay(getActivity(), payInfo.getOrderId());
                    break;
                case 2:
                    presenter.payWechat(getActivity(), payInfo.getOrderId());
                    break;
                default:
                    ToastUtil.showToast(getActivity(), "请选择支付方式");
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a row both selects it and starts payment at once, using the same switch as the
        // pay button. The button therefore repeats the current choice.
        payType = channels.get(position).getPayType();
        // Every flag is cleared before the tapped one is set, so exactly one channel is marked
        // selected when notifyDataSetChanged redraws the list.
        for (int i = 0; i < channels.size(); i++) {
            channels.get(i).setSelected(false);
        }
        channels.get(position).setSelected(true);
        channelAdapter.notifyDataSetChanged();
        switch (payType) {
            case 1:
                presenter.payAlipay(getActivity(), payInfo.getOrderId());
                break;
            case 3:
                showDeposit(payInfo.getOrderId());
                break;
            case 4:
                presenter.payUnionPay(getActivity(), payInfo.getOrderId());
                break;
            case 2:
                presenter.payWechat(getActivity(), payInfo.getOrderId());
                break;
            default:
                if (getActivity() != null) {
                    ToastUtil.showToast(getActivity(), "请选择支付方式");
                }
                break;
        }
    }

    @Override
    public void setPresenter(OrderContract.OrderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showWebOrder(WebOrder order) {
        // Builds the url and orderId arguments that PayWebFragment.loadUrl reads. showWechatOrder
        // and showAlipayOrder build the same bundle from their own order types.
        Bundle bundle = new Bundle();
        bundle.putString("url", order.getUrl());
        bundle.putString("orderId", order.getOrderId());
        PayWebFragment fragment = new PayWebFragment();
        fragment.setArguments(bundle);
        replaceFragmentToAccountActivity(fragment, true);
    }

    @Override
    public void showWechatOrder(WechatOrder order) {
        Bundle bundle = new Bundle();
        bundle.putString("url", order.getUrl());
        bundle.putString("orderId", order.getOrderId());
        PayWebFragment fragment = new PayWebFragment();
        fragment.setArguments(bundle);
        replaceFragmentToAccountActivity(fragment, true);
    }

    private void showDeposit(String orderId) {
        // The deposit choice bypasses the presenter and passes only the order id to
        // UnionInfoFragment.
        UnionInfoFragment fragment = new UnionInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        fragment.setArguments(bundle);
        replaceFragmentToAccountActivity(fragment, true);
    }

    @Override
    public void showAlipayOrder(AlipayOrder order) {
        Bundle bundle = new Bundle();
        bundle.putString("url", order.getUrl());
        bundle.putString("orderId", order.getOrderId());
        PayWebFragment fragment = new PayWebFragment();
        fragment.setArguments(bundle);
        replaceFragmentToAccountActivity(fragment, true);
    }

    @Override
    public void showMessage(String msg) {
        // Presenter messages appear as a short toast, and this fragment stays on screen.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so subscribe must tolerate repeated
        // calls.
        presenter.subscribe();
    }

    /**
     * 点击返回时弹出取消支付提示
     * @return
     */
    @Override
    public boolean canCancelPayment() {
        // Returns true in every case once the dialog has been opened, the same dialog the close
        // button opens.
        showCancelPaymentDialog(
                getActivity());

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is paired with subscribe in onResume and runs once when the fragment is destroyed.
        presenter.unsubscribe();
    }
}
