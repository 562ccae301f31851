/*
 * Lets the user set an account name and password for their current user id. The form is validated
 * with ChangePasswordFragment's shared checks, and the password is sent hashed through bindUser.
 * On success the plain password is saved in UserManager and PrefsHelper as an account-password
 * login. The shouldShowBack argument decides whether the back button shows, and whether success
 * and the back key return to the previous screen or close the activity.
 */
package com.DraleVik.module.user.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.PrefsHelper;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.dialog.ToastUtil;
import com.DraleVik.module.AccountFragment;
import com.DraleVik.remote.bean.CodeResult;
import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.net.api.RequestEncryptor;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.params.RequestParams;
import com.DraleVik.user.LoginUser;
import com.DraleVik.user.UserManager;
import com.google.gson.Gson;

import rx.subscriptions.CompositeSubscription;

/**
 * 绑定账号：给当前用户设置账号名与密码（General/BindUser）。Argument: shouldShowBack.
 */
public class ChangeAccountFragment extends AccountFragment implements View.OnClickListener {

    private EditText accountInput, passwordInput, againPasswordInput;
    /**
     * Stays false unless the shouldShowBack argument is true, including when the fragment has no
     * arguments at all.
     */
    private boolean showBack;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceHelper.getLayoutResourceId(getActivity(), "joy_frg_change_account"), container, false);
        bindViews(view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "id_frg_change_account_layout")));
        accountInput = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_frg_change_account_input"));
        passwordInput = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_frg_change_account_pwd_once_input"));
        againPasswordInput = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_frg_change_account_pwd_twice_input"));
        if (getArguments() != null) {
            showBack = getArguments().getBoolean("shouldShowBack");
        }
        View back = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_change_account_back"));
        back.setOnClickListener(this);
        // Hidden because there is no previous screen to pop. The listener is still attached, but a
        // view that is gone receives no clicks.
        if (!showBack) {
            back.setVisibility(View.GONE);
        }
        view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_change_account_close")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_change_account_ensure")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps the callbacks from running after the fragment is gone, when
        // getActivity() could return null.
        subscriptions.clear();
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name at runtime, so the branches compare with if/else instead of
        // switching on constants.
        int id = v.getId();
        if (id == ResourceHelper.getIdResourceId(getActivity(), "l_change_account_ensure")) {
            submit();
        } else if (id == ResourceHelper.getIdResourceId(getActivity(), "l_change_account_back")) {
            popFragment();
        } else if (id == ResourceHelper.getIdResourceId(getActivity(), "l_change_account_close")) {
            exitActivity(getActivity());
        }
    }

    private void submit() {
        // Both fields are trimmed, so spaces around the account or password are neither checked
        // nor sent.
        final String account = accountInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        // The checks short-circuit: an empty account stops here with its own toast before any
        // password check runs.
        if (stringIsEmpty(account, "账号不能为空")
                || !ChangePasswordFragment.checkNewPassword(this, password, againPasswordInput.getText().toString().trim())) {
            return;
        }
        // The bind is made for whoever is logged in now, so getUser must not return null at this
        // point.
        final String userCode = UserManager.getInstance().getUser().getUid();
        String encryptData = RequestEncryptor.encrypt(RequestParams.accountRegisterParams(getActivity(), account,
                ChangePasswordFragment.hash(password), userCode), AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        subscriptions.add(ApiClient.getInstance().bindUser(encryptData, userCode,
                new ApiObserver(true, getActivity(), new ResponseCallback<String>() {
                    @Override
                    public void onError(String msg) {
                        ToastUtil.showToast(getActivity(), msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        // The toast shows the message field of the server's CodeResult, not a
                        // fixed text.
                        ToastUtil.showToast(getActivity(), new Gson().fromJson(data, CodeResult.class).getMessage());
                        AppConfig.userName = account;
                        // The plain trimmed password is stored here, while the request carried its
                        // hash.
                        UserManager.getInstance().saveUser(account, password, userCode);
                        PrefsHelper.saveLastUsername(account);
                        PrefsHelper.saveLoginUser(getActivity(), new LoginUser(account, password, LoginUser.LoginType.ACCOUNT_PWD));
                        // Follows the same rule as the back button: return to the previous screen
                        // when there is one, otherwise close the activity.
                        if (showBack) {
                            popFragment();
                        } else {
                            exitActivity(getActivity());
                        }
                    }
                })));
    }

    /**
     * Opened without a way back (after login), back leaves the activity, as the bind-phone screen does.
     */
    @Override
    public boolean canCancelPayment() {
        if (!showBack) {
            exitActivity(getActivity());
        }
        // Returns true only after closing the activity itself. When a back button is shown, it
        // does nothing and returns false.
        return !showBack;
    }
}
