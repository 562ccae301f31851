/*
 * Changes the current account's password given the old one. It also provides the static helpers
 * the other account screens reuse: password hashing, new-password checks, saving the new login,
 * and opening ChangeAccountFragment. submit validates the form, hashes both passwords and posts
 * them through changePassword. On success it saves the plain new password and pops back.
 */
package com.DraleVik.module.user.fragment.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.HashUtil;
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
 * 用旧密码修改密码（General/AccountPassword）。
 */
public class ChangePasswordFragment extends AccountFragment implements View.OnClickListener {

    private EditText oldPasswordInput, newPasswordInput, againPasswordInput;
    private TextView accountNameText;
    private RelativeLayout accountNameLayout;
    /**
     * Holds pending requests; onDestroy clears them so no callback runs on a destroyed fragment.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceHelper.getLayoutResourceId(getActivity(), "joy_frg_pwd_changes_pwd"), container, false);
        oldPasswordInput = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "oldPasswordET"));
        newPasswordInput = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "newPasswordET"));
        againPasswordInput = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "againPasswordET"));
        accountNameText = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_pwd_change_pwd_account_name"));
        accountNameLayout = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_pwd_change_pwd_account_name_layout"));
        view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "pwdchangesPwdBtn")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_pwd_change_pwd_back")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_pwd_change_pwd_close")).setOnClickListener(this);
        showChangeAccount(this, view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_pwd_change_pwd_change_edit")));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        updateAccountLabel(accountNameText, accountNameLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceHelper.getIdResourceId(getActivity(), "pwdchangesPwdBtn")) {
            submit();
        } else if (id == ResourceHelper.getIdResourceId(getActivity(), "l_pwd_change_pwd_back")) {
            popFragment();
        } else if (id == ResourceHelper.getIdResourceId(getActivity(), "l_pwd_change_pwd_close")) {
            exitActivity(getActivity());
        } else if (id == ResourceHelper.getIdResourceId(getActivity(), "l_pwd_change_pwd_change_edit")) {
            openChangeAccount(this);
        }
    }

    private void submit() {
        String oldPassword = oldPasswordInput.getText().toString().trim();
        // Declared final because the success callback reads it after the request returns.
        final String newPassword = newPasswordInput.getText().toString().trim();
        String againPassword = againPasswordInput.getText().toString().trim();
        // An empty old password is rejected first. The old password gets no length check; only the
        // new one does.
        if (stringIsEmpty(oldPassword, "旧密码不能为空") || !checkNewPassword(this, newPassword, againPassword)) {
            return;
        }
        String userCode = UserManager.getInstance().getUser().getUid();
        // Both passwords go out through hash, the same form ChangeAccountFragment sends when an
        // account is first set.
        String encryptData = RequestEncryptor.encrypt(RequestParams.changePasswordParams(getActivity(),
                hash(oldPassword), hash(newPassword), userCode), AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        subscriptions.add(ApiClient.getInstance().changePassword(encryptData, userCode,
                new ApiObserver(true, getActivity(), new ResponseCallback<String>() {
                    @Override
                    public void onError(String msg) {
                        // On an error only a toast appears, and the screen stays open with the
                        // entered text.
                        ToastUtil.showToast(getActivity(), msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        ToastUtil.showToast(getActivity(), new Gson().fromJson(data, CodeResult.class).getMessage());
                        // Saved before popping, so the stored login matches the password just
                        // changed.
                        savePassword(getActivity(), newPassword);
                        popFragment();
                    }
                })));
    }

    /** The form the login screens send a password in. */
    static String hash(String password) {
        // The password is wrapped around AppConfig.KEY_PREFIX before HashUtil.hash. For example,
        // "abc123" is hashed as "abc123" + KEY_PREFIX + "abc123". Callers pass the trimmed text.
        return HashUtil.hash(password + AppConfig.KEY_PREFIX + password);
    }

    /** Toasts and returns false when the new password is empty, shorter than 6, or typed differently twice. */
    static boolean checkNewPassword(AccountFragment fragment, String password, String again) {
        // Each failing step returns at once, so a call shows at most one toast. The second field
        // is checked only when the first is filled in.
        if (fragment.stringIsEmpty(password, "密码不能为空") || fragment.stringIsEmpty(again, "再次输入密码不能为空")) {
            return false;
        }
        // Length is counted after trimming. For example, "abc12" has 5 characters and is refused
        // here.
        if (password.length() < 6) {
            ToastUtil.showToast(fragment.getActivity(), "密码须6~20位长度");
            return false;
        }
        // Compared after trimming, so "abc123" and "abc123 " count as the same.
        if (!password.equals(again)) {
            ToastUtil.showToast(fragment.getActivity(), "两次密码不一致");
            return false;
        }
        return true;
    }

    /** Keeps the saved login of the current account in step with its new password. */
    static void savePassword(Activity activity, String password) {
        UserManager userManager = UserManager.getInstance();
        // The name and uid come from the user currently in UserManager. Only the password changes;
        // it is stored unhashed, and the login type is always ACCOUNT_PWD.
        String userName = userManager.getUser().getUserName();
        userManager.saveUser(userName, password, userManager.getUser().getUid());
        PrefsHelper.saveLoginUser(activity, new LoginUser(userName, password, LoginUser.LoginType.ACCOUNT_PWD));
    }

    /** The "修改" link beside the account name, shown only when the account may be changed. */
    static void showChangeAccount(View.OnClickListener listener, View changeAccount) {
        if (AppConfig.canChangeAccount) {
            changeAccount.setOnClickListener(listener);
        } else {
            // A hidden link also gets no listener, so the matching onClick branch in each caller
            // cannot fire.
            changeAccount.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the account-binding screen with shouldShowBack set. That screen then shows its back
     * button and, after a successful bind, pops back to the calling screen instead of closing the
     * activity.
     */
    static void openChangeAccount(AccountFragment fragment) {
        ChangeAccountFragment changeAccountFragment = new ChangeAccountFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("shouldShowBack", true);
        changeAccountFragment.setArguments(bundle);
        fragment.replaceFragmentToAccountActivity(changeAccountFragment, true);
    }
}
