/*
 * Shows the user's charge records in a pull-to-refresh list and asks for a larger page on each
 * load-more. The presenter answers every load through showRecords or showError. The records list
 * is the same one the adapter displays, so new results are copied into it and the adapter is then
 * notified. The page-size and refreshing fields together decide whether a "no more data" toast
 * appears and whether the last increase is undone. Rows can copy their order number to the
 * clipboard, back pops this fragment and close exits the activity.
 */
package com.DraleVik.module.user.fragment.account;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleVik.dialog.ViewUtil;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.dialog.ToastUtil;
import com.DraleVik.module.AccountFragment;
import com.DraleVik.module.pay.adapter.PayRecordAdapter;
import com.DraleVik.module.pay.contract.ChannelContract;
import com.DraleVik.module.unioncard.presenter.ChargeRecordPresenter;
import com.DraleVik.remote.bean.ChannelInfo;
import com.DraleVik.wight.PullToRefresh.PullToRefreshListener;
import com.DraleVik.wight.PullToRefresh.RefreshListView;

import java.util.ArrayList;

public class PayRecordFragment extends AccountFragment implements View.OnClickListener, PayRecordAdapter.PayRecordView,
        ChannelContract.PayRecordListener, PullToRefreshListener {

    private ChannelContract.PayRecordPresenter presenter;
    private RefreshListView listView;
    /**
     * Starts at 10 and grows 10, 15, 20. It drops back by 5 after a load-more that brings no new
     * rows, but never below 10.
     */
    private int pageSize = 10;
    private PayRecordAdapter adapter;// 充值记录adapter
    private ArrayList<ChannelInfo> records;
    /**
     * Size of the list last shown. It starts at 0, so an empty first result counts as unchanged
     * and showRecords returns early without touching the empty-state text.
     */
    private int recordCount;
    private TextView noRecordText;
    /**
     * Set to true by onRefresh and false by onLoadMore. The "no more data" toast for an unchanged
     * count shows only after a load-more.
     */
    private boolean refreshing;

    /**
     * The presenter built here is not kept. The presenter field is filled only through
     * setPresenter, and loadRecords in onCreateView needs it to be set by then.
     */
    public PayRecordFragment() {
        new ChargeRecordPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceHelper.getResourceId(getActivity(), "joy_frg_payrecord", "layout"),
                container, false);

        listView = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "payRecordListView"));
        noRecordText = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "payRecord_noRecord"));
        initList();
        // The first load uses the starting pageSize of 10, and refreshing is still false at this
        // point.
        presenter.loadRecords(getActivity(), pageSize);

        view.findViewById(ResourceHelper.getIdResourceId(getActivity().getApplicationContext(), "l_pay_record_back")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getIdResourceId(getActivity().getApplicationContext(), "l_pay_record_close")).setOnClickListener(this);

        ViewUtil.applyFont(noRecordText);
        return view;
    }

    private void initList() {
        records = new ArrayList<>();
        adapter = new PayRecordAdapter(records);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        // The fragment is the adapter's copy listener, so row copy actions reach copyOrderNumber
        // with the row position.
        adapter.setOnCopyListener(this);
    }

    @Override
    public void setPresenter(ChannelContract.PayRecordPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onRefresh() {
        refreshing = true;
        // A refresh reloads with the current page size rather than resetting it, so the rows
        // already shown stay on screen.
        presenter.loadRecords(getActivity(), pageSize);
    }

    @Override
    public void onLoadMore() {
        pageSize += 5;
        refreshing = false;
        presenter.loadRecords(getActivity(), pageSize);
    }

    @Override
    public void showRecords(ArrayList<ChannelInfo> list) {
        // same count as last time: nothing new was loaded
        if (list.size() == recordCount) {
            // Undo the last load-more's increase. Example: 15 asked for, still 10 rows back, so
            // pageSize returns to 10 and the next load-more asks for 15 again.
            if (pageSize > 10 && !refreshing) {
                pageSize -= 5;
            }
            // Both indicators are stopped because this load may have come from either a pull-down
            // or a load-more.
            listView.finishRefresh();
            listView.finishLoadMore();
            if (!refreshing) {
                ToastUtil.showToast(getActivity(), "没有更多数据了");
            }
            return;
        }
        // The count differs from what is shown, so the empty-state text is hidden before the list
        // is refilled.
        noRecordText.setVisibility(View.GONE);
        listView.finishRefresh();
        listView.finishLoadMore();
        // Example: 10 rows are shown and a load-more asks for 15 but gets 11. Since 10 + 1 equals
        // 11, the toast shows and all 11 rows are displayed.
        if (records != null && records.size() > 0) {
            // Exactly one row more than shown after a load-more: it is shown, and the toast says
            // that there is no more.
            if (records.size() + 1 == list.size() && !refreshing) {
                ToastUtil.showToast(getActivity(), "没有更多数据了");
            }
        }
        // The adapter holds this same list object, so it is cleared and refilled in place rather
        // than replaced, and notifyDataSetChanged then redraws it.
        records.clear();
        records.addAll(list);
        recordCount = records.size();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String errorMsg) {
        listView.finishRefresh();
        listView.finishLoadMore();
        // The empty-state text appears only when nothing has been shown yet. Otherwise the current
        // rows stay on screen and a toast is shown instead.
        if (recordCount <= 0) {
            noRecordText.setVisibility(View.VISIBLE);
            noRecordText.setText("暂无充值记录");
        } else {
            ToastUtil.showToast(getActivity(), "数据已加载完成");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // subscribe runs on every resume and is paired with unsubscribe in onDestroy.
        presenter.subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }


    @Override
    public void copyOrderNumber(int position) {
        // position indexes records, the same list the adapter draws, so it matches the row that
        // was tapped.
        String orderNumber = records.get(position).getOrderNumber();
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText("text", orderNumber));
        ToastUtil.showToast(getActivity(), "订单号复制成功");
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by resource name on each click and compared with the clicked view's
        // id.
        if (v.getId() == ResourceHelper.getIdResourceId(getActivity().getApplicationContext(), "l_pay_record_back")) {
            popFragment();
        } else if (v.getId() == ResourceHelper.getIdResourceId(getActivity().getApplicationContext(), "l_pay_record_close")) {
            exitActivity(getActivity());
        }
    }

}
