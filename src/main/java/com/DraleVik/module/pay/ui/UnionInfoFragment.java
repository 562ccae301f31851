/*
 * Shows the current user's saved bank cards in a list, lets the user delete one or pick one to pay
 * an order, and offers buttons to add a card, go back or close. Constructing the fragment builds a
 * UnionCardPresenter, which calls setPresenter on it, so the presenter field is set before any
 * view code runs. onCreateView wires the views and starts the card query. The presenter then calls
 * back into showCards, showCardDeleted or showError. Adapter clicks arrive as deleteCard and
 * openCardPayment, and both index the same cards list that the adapter displays.
 */
package com.DraleVik.module.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DraleVik.dialog.ViewUtil;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.module.AccountFragment;
import com.DraleVik.module.pay.adapter.UnionCardAdapter;
import com.DraleVik.module.pay.contract.PayResultContract;
import com.DraleVik.module.unioncard.presenter.UnionCardPresenter;
import com.DraleVik.remote.bean.CardInfo;
import com.DraleVik.remote.bean.PayResult;
import com.DraleVik.user.UserManager;

import java.util.ArrayList;

public class UnionInfoFragment extends AccountFragment implements View.OnClickListener, UnionCardAdapter.OnItemClickListener, PayResultContract.UnionCardPresenterContract {
    private ListView cardList;
    private RelativeLayout addCardLayout;
    private PayResultContract.UnionCardView presenter;
    private UnionCardAdapter adapter;
    private ArrayList<CardInfo> cards;
    /**
     * Read from the fragment arguments in loadCards and used only by openCardPayment, in both the
     * payment URL and the bundle.
     */
    private String orderId;
    // 选中的位置
    private int selectedIndex = - 1;
    private TextView titleView;
    private TextView addTextView;
    private TextView addButton;

    /**
     * The presenter hands itself back through setPresenter, so the new object needs no reference
     * kept here.
     */
    public UnionInfoFragment() {
        new UnionCardPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are looked up by name through ResourceHelper at runtime instead of
        // through generated constants.
        View view = inflater.inflate(ResourceHelper.getResourceId(getActivity(), "joy_frg_unioninfo", "layout"), container, false);
        cardList = view.findViewById(ResourceHelper.getResourceId(getActivity(), "unionInfoLV", "id"));
        addCardLayout = view.findViewById(ResourceHelper.getResourceId(getActivity(), "addCardRlLayout", "id"));
        addCardLayout.setOnClickListener(this);
        titleView = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_addunioncard_title"));
        addTextView = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_addunioncard_add_text"));
        addButton = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_addunioncard_add"));

        ViewUtil.applyFont(titleView);
        ViewUtil.applyFont(addTextView);
        ViewUtil.applyFont(addButton);
        // The adapter wraps this same list. showCards and showCardDeleted change it in place, so the
        // list object must not be replaced.
        cards = new ArrayList<>();
        adapter = new UnionCardAdapter(cards);
        cardList.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        view.findViewById(ResourceHelper.getResourceId(getActivity(), "l_addunioncard_back", "id")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getResourceId(getActivity(), "l_addunioncard_close", "id")).setOnClickListener(this);

        // Called last, after the adapter is attached, so the showCards callback finds both the
        // list and the adapter ready.
        loadCards();
        return view;
    }

    /**
     * Requires getArguments to be non-null. The card query itself does not use the orderId.
     */
    private void loadCards() {
        orderId = getArguments().getString("orderId");
        presenter.queryCards(getActivity());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Ids are resolved by name on each click and compared in turn. A click on any other view
        // does nothing.
        if (id == ResourceHelper.getResourceId(getActivity(), "addCardRlLayout", "id")) {
            // 添加银行卡
            replaceFragmentToAccountActivity(new AddCardFragment(), true);
        } else if (id == ResourceHelper.getIdResourceId(getActivity().getApplicationContext(), "l_addunioncard_back")) {
            popFragment();
        } else if (id == ResourceHelper.getIdResourceId(getActivity().getApplicationContext(), "l_addunioncard_close")) {
            exitActivity(getActivity());
        }
    }

    @Override
    public void setPresenter(PayResultContract.UnionCardView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showCards(PayResult result) {
        // 查询银行卡，显示列表
        if (result.getCardList() != null && result.getCardList().size() > 0) {
            cardList.setVisibility(View.VISIBLE);
            cards.clear();
            cards.addAll(result.getCardList());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showCardDeleted(String message) {
        // Acts only when deleteCard has recorded a position. The row is removed locally, without a
        // new query. For example, with three cards and selectedIndex 1, the middle card is removed
        // and the index goes back to -1.
        if (selectedIndex != - 1) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            cards.remove(selectedIndex);
            adapter.notifyDataSetChanged();
            selectedIndex = - 1;
        }
    }

    @Override
    public void showLoading(String message) {
        // Shows the message and then finishes the host activity, which closes the whole screen.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    @Override
    public void showError(String message) {
        // Any failure drops the pending delete position, so a later showCardDeleted cannot remove
        // a row for that request.
        if (selectedIndex != - 1) {
            selectedIndex = - 1;
        }
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter's subscribe is empty, so this call has no effect.
        presenter.subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the presenter's subscriptions keeps pending requests from calling back into
        // this fragment after it is destroyed.
        presenter.unsubscribe();
    }

    @Override
    public void deleteCard(int position) {
        // The position is stored before the request so that showCardDeleted knows which row to
        // remove when the server answers.
        selectedIndex = position;
        String cardId = cards.get(position).getCardId();
        presenter.deleteCard(getActivity(), cardId);
    }

    @Override
    public void openCardPayment(int position) {
        // For example, uid u1, card c9 and orderId o5 give the path
        // /Api/Pay/UnionPayNative/userCode/u1/card/c9/orderId/o5 after the host.
        String userCode = UserManager.getInstance().getUser().getUid();
        String cardId = cards.get(position).getCardId();
        Bundle bundle = new Bundle();
        // Path segments are the user uid, the card id, then the orderId read in loadCards. The host
        // is the SDK server that joy.sdk.server names, as in ApiUrls.
        String url = System.getProperty("joy.sdk.server", "https://api.example") + "/Api/Pay/UnionPayNative/userCode/" + userCode + "/card/" + cardId
                + "/orderId/" + orderId;
        bundle.putString("url", url);
        bundle.putString("orderId", orderId);
        // This fragment is popped first, then PayWebFragment is added with both the full url and
        // the orderId in its arguments.
        popFragment();
        PayWebFragment paymentFragment = new PayWebFragment();
        paymentFragment.setArguments(bundle);
        replaceFragmentToAccountActivity(paymentFragment, true);
    }
}
