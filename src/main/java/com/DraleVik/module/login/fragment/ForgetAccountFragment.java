/*
 * Shows the accounts found by its presenter in a list, with two back controls that leave the
 * screen. The constructor creates an AccountLookupPresenter, which hands itself back through
 * setPresenter. onCreateView then starts the lookup, and the presenter answers through
 * showAccounts or showError. subscribe and unsubscribe bracket the fragment's life between
 * onResume and onDestroy.
 */
package com.DraleVik.module.login.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.DraleVik.module.AccountFragment;
import com.DraleVik.module.login.adapter.AccountListAdapter;
import com.DraleVik.module.login.contract.ForgetAccountContract;
import com.DraleVik.module.login.presenter.AccountLookupPresenter;
import com.DraleVik.remote.bean.AccountBean;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.dialog.ViewUtil;

import java.util.List;

public class ForgetAccountFragment extends AccountFragment implements View.OnClickListener, ForgetAccountContract.ForgetAccountView {
    private ListView listView;
    private TextView tipText;
    private ForgetAccountContract.ForgetAccountPresenter presenter;
    private AccountListAdapter adapter;

    public ForgetAccountFragment() {
        // the presenter registers itself through setPresenter
        new AccountLookupPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters from the layout file are
        // not resolved against any container.
        View view = inflater.inflate(ResourceHelper.getLayoutResourceId(getActivity(), "joy_frg_forget_account"), null);
        listView = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_frg_forget_account_listView"));
        // The lookup starts here, before onResume has called subscribe, so presenter must already
        // have been set from the constructor. listView is assigned just above, so a result
        // arriving now can be shown.
        presenter.findAccounts(getActivity());
        view.findViewById(ResourceHelper.getIdResourceId(getActivity().getApplicationContext(), "l_forget_account_back")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getIdResourceId(getActivity().getApplicationContext(), "l_forget_account_back2")).setOnClickListener(this);
        tipText = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_frg_forget_account_tip"));

        ViewUtil.applyFont(tipText);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }

    @Override
    public void setPresenter(ForgetAccountContract.ForgetAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showAccounts(List<AccountBean> list) {
        // Each result builds a fresh adapter, replacing any earlier list rather than adding to it.
        adapter = new AccountListAdapter(list);
        listView.setAdapter(adapter);
    }

    @Override
    public void showError(String error) {
        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Both back controls pop this fragment. Their ids are resolved by name through the
        // application context on every click.
        int id = v.getId();
        if (id == ResourceHelper.getIdResourceId(getActivity().getApplicationContext(), "l_forget_account_back")) {
            popFragment();
        }
        if (id == ResourceHelper.getIdResourceId(getActivity().getApplicationContext(), "l_forget_account_back2")) {
            popFragment();
        }
    }
}
