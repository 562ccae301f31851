/*
 * Menu that leads from a lost login to the forgot-account screen, the forgot-password screen or
 * customer service. Each screen opens through replaceFragmentToActivity with true as its second
 * argument, and every other clicked view pops this screen.
 */
package com.DraleVik.module.user.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.module.AccountFragment;
import com.DraleVik.module.login.fragment.ForgetAccountFragment;
import com.DraleVik.module.login.fragment.ForgetPasswordFragment;
import com.DraleVik.module.user.fragment.service.CustomerServiceFragment;

/**
 * 找回账号/密码的入口：忘记账号、忘记密码、联系客服。
 */
public class FindPasswordFragment extends AccountFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceHelper.getLayoutResourceId(getActivity(), "joy_frg_find_back"), container, false);
        view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_frg_find_back_account_layout")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_frg_find_back_password_layout")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_frg_find_back_service_layout")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_find_back_back")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_find_back_back2")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids come from name lookups at runtime, so the branches use if/else instead of a switch.
        if (id == ResourceHelper.getIdResourceId(getActivity(), "l_frg_find_back_account_layout")) {
            replaceFragmentToActivity(new ForgetAccountFragment(), true);
        } else if (id == ResourceHelper.getIdResourceId(getActivity(), "l_frg_find_back_password_layout")) {
            replaceFragmentToActivity(new ForgetPasswordFragment(), true);
        } else if (id == ResourceHelper.getIdResourceId(getActivity(), "l_frg_find_back_service_layout")) {
            // 登录界面中只能返回，不显示关闭
            CustomerServiceFragment fragment = new CustomerServiceFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("canBack", true);
            fragment.setArguments(bundle);
            replaceFragmentToActivity(fragment, true);
        } else {
            // Covers both back views and any other view given this listener apart from the three
            // entries above. A new clickable view added to this screen would pop it unless it gets
            // its own branch.
            popFragment();
        }
    }
}
