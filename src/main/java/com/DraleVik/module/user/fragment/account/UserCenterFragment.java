/*
 * Shows the account center menu, resolving every view and id by resource name at run time. The
 * entries open user info, customer service with back enabled, more games, or change account, with
 * the change-account entry hidden when AppConfig.canChangeAccount is false. Back and close both
 * finish the activity. The account name label is refreshed on every start, and a payment-cancel
 * request exits the activity and returns true.
 */
package com.DraleVik.module.user.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.ViewUtil;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.module.AccountFragment;
import com.DraleVik.module.user.fragment.service.CustomerServiceFragment;
import com.DraleVik.sdk.JoySdk;

/**
 * 账号中心
 */
public class UserCenterFragment extends AccountFragment implements View.OnClickListener {

    private ImageButton backButton, closeButton, accountButton, customServiceButton, moreGameButton;
    private TextView accountNameText;
    private RelativeLayout accountNameLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(ResourceHelper.getLayoutResourceId(getActivity(),
                "joy_frg_user_center"), container, false);
        backButton = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_account_center_back"));
        closeButton = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_account_center_base_close"));
        accountButton = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_user_center_account"));
        customServiceButton = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_user_center_custom_service"));
        moreGameButton = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_user_center_more_game"));
        accountNameText = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_account_center_account_name"));
        accountNameLayout = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_account_center_account_name_layout"));
        // The change-account view gets this listener before the canChangeAccount check, so it is
        // registered in both branches.
        view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_account_center_change_account")).setOnClickListener(this);
        //如果不支持绑定，是不用显示切换账号的按钮的
        if (AppConfig.canChangeAccount) {
            view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_account_center_change_account")).setOnClickListener(this);
            ViewUtil.applyFont((TextView) view.findViewById(ResourceHelper.getIdResourceId(getActivity(),
                    "l_account_center_change_account")));
        } else {
            view.findViewById(ResourceHelper.getIdResourceId(getActivity(),
                    "l_account_center_change_account")).setVisibility(View.GONE);
        }

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        accountButton.setOnClickListener(this);
        customServiceButton.setOnClickListener(this);
        moreGameButton.setOnClickListener(this);

        ViewUtil.applyFont(accountNameText);

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // This runs on each start rather than once in onCreateView, so the label is read again
        // whenever the fragment becomes visible.
        updateAccountLabel(accountNameText, accountNameLayout);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getResourceId(getActivity(), "l_user_center_account", "id")) {
            UserInfoFragment fragment = new UserInfoFragment();
            replaceFragmentToAccountActivity(fragment, true);
        } else if (v.getId() == ResourceHelper.getIdResourceId(getActivity(), "l_user_center_custom_service")) {
            CustomerServiceFragment csf = new CustomerServiceFragment();
            Bundle b = new Bundle();
            // Customer service is opened with canBack true and canClose 0 in its arguments.
            b.putBoolean("canBack", true);
            b.putInt("canClose", 0);
            csf.setArguments(b);
            replaceFragmentToAccountActivity(csf, true);
        } else if (v.getId() == ResourceHelper.getIdResourceId(getActivity().getApplicationContext(),
                "l_account_center_back")) {
            // Here back finishes the whole activity, the same as close, instead of popping a
            // fragment.
            getActivity().finish();
        } else if (v.getId() == ResourceHelper.getIdResourceId(getActivity().getApplicationContext(),
                "l_account_center_base_close")) {
            getActivity().finish();
        } else if (v.getId() == ResourceHelper.getIdResourceId(getActivity().getApplicationContext(), "l_user_center_more_game")) {
            JoySdk.getInstance().showMoreGames(getActivity());
        } else if (v.getId() == ResourceHelper.getIdResourceId(getActivity().getApplicationContext(),
                "l_account_center_change_account")) {
            ChangeAccountFragment changeAccountFragment = new ChangeAccountFragment();
            Bundle bundle = new Bundle();
            // Change account is opened with shouldShowBack true in its arguments and is added
            // through the account activity's fragment replace.
            bundle.putBoolean("shouldShowBack", true);
            changeAccountFragment.setArguments(bundle);
            replaceFragmentToAccountActivity(changeAccountFragment, true);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean canCancelPayment() {
        // The activity is exited before returning true.
        exitActivity(getActivity());
        return true;
    }
}
