/*
 * Chooses the first login screen from the intent extras and places it in contentFrame. The
 * subclasses reuse this choice by passing a different showPage.
 */
package com.DraleVik.module.login;

import android.app.Fragment;
import android.os.Bundle;

import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.module.BaseActivity;
import com.DraleVik.module.login.fragment.AccountSwitchFragment;
import com.DraleVik.module.login.fragment.FirstLoginFragment;
import com.DraleVik.module.login.fragment.LoginAccountFragment;
import com.DraleVik.module.login.fragment.PhoneLoginFragment;

/**
 * 登录界面的宿主，在contentFrame中显示extra "showPage"指定的页面:
 * 1 账号切换，2 手机号登录，3 账号密码登录(后两者用"pass_text"预填手机号/账号)，其它为首次登录。
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreate, the fragment manager restores the fragment that was in contentFrame
        // itself. Adding one here would put a second screen on top of it.
        if (savedInstanceState != null) {
            return;
        }
        // The value is null when the extra is absent, and it is passed on to the fragment as is.
        String passText = getIntent().getStringExtra("pass_text");
        Fragment fragment;
        Bundle bundle = new Bundle();
        // A missing extra reads as 0 and so opens FirstLoginFragment. Example: showPage 3 with
        // pass_text "abc" opens LoginAccountFragment with KEY_USE_ACCOUNT_NAME set to "abc".
        switch (getIntent().getIntExtra("showPage", 0)) {
            case 1:
                fragment = new AccountSwitchFragment();
                break;
            case 2:
                fragment = new PhoneLoginFragment();
                bundle.putString(PhoneLoginFragment.KEY_MOBILE_NUM, passText);
                fragment.setArguments(bundle);
                break;
            case 3:
                fragment = new LoginAccountFragment();
                bundle.putString(LoginAccountFragment.KEY_USE_ACCOUNT_NAME, passText);
                fragment.setArguments(bundle);
                break;
            default:
                fragment = new FirstLoginFragment();
                break;
        }
        addFragmentToActivity(getFragmentManager(), fragment, ResourceHelper.getIdResourceId(this, "contentFrame"));
    }

    @Override
    public int getContentViewId() {
        // BaseActivity uses this layout, which must contain the contentFrame id used above.
        return ResourceHelper.getLayoutResourceId(this, "joy_activity_login_base");
    }
}
