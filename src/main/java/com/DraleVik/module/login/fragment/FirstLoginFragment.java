/*
 * Runs a quick login as soon as it starts while keeping its own screen hidden, and finishes the
 * activity with the login result when that succeeds. When the presenter reports that the device is
 * bound to a phone or an account, it looks for a saved record with that mobile or account name and
 * replays its login. Otherwise it opens the matching login screen. Its buttons offer quick, phone
 * and account login plus a back button. It also holds the static counter keys and the limit that
 * AccountSwitchFragment uses to decide when to show binding dialogs.
 */
package com.DraleVik.module.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.DraleVik.dialog.DeviceInfo;
import com.DraleVik.dialog.ViewUtil;
import com.DraleVik.dialog.PermissionUtils;
import com.DraleVik.dialog.PrefsHelper;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.dialog.ToastUtil;
import com.DraleVik.config.AppConfig;
import com.DraleVik.module.BaseActivity;
import com.DraleVik.module.AccountFragment;
import com.DraleVik.module.login.contract.PasswordContract;
import com.DraleVik.module.login.presenter.AccountLoginPresenter;
import com.DraleVik.remote.bean.LoginResponse;
import com.DraleVik.sdk.JoySdk;
import com.DraleVik.user.LoginUser;

import java.util.List;

/**
 * 隐藏版首次登录的界面
 */

public class FirstLoginFragment extends AccountFragment implements View.OnClickListener, PasswordContract.PasswordView {
    private TextView fastGameButton;//进入游戏
    private ImageButton backButton;//返回键
    private TextView phoneLoginButton;//手机登录
    private TextView accountLoginButton;//账号登录
    /**
     * Read once in onCreate. Only its emptiness is used, to hide the quick-login button.
     */
    private String savedToken;//保存的token值
    /**
     * A public, non-final limit read by AccountSwitchFragment. Because that code compares the
     * count read before incrementing, a dialog comes after maxLoginCount + 1 successes.
     */
    public static int maxLoginCount = 9;
    /**
     * Preference keys for two separate counters: quick-login successes, and password or code
     * successes.
     */
    public static String loginCountKey = "loginCount";
    public static String accountLoginCountKey = "AccountLoginCount";

    /**
     * 没有保存的token时隐藏快速进入按钮
     */
    private boolean noSavedToken;
    private PasswordContract.PasswordPresenter presenter;//MVP中的presenter，用于登录
    /**
     * Set before each presenter login call in onStart and onClick, or right after a replay in
     * onPhoneBound and onAccountBound. exitAfterLogin uses it to tag the saved record.
     */
    private LoginUser.LoginType loginType;
    private View rootView;

    /**
     * This only builds the presenter. The presenter field stays null until setPresenter is called,
     * and onStart, onClick, onResume and onDestroy all use it.
     */
    public FirstLoginFragment() {
        // presenter 通过 setPresenter 回传
        new AccountLoginPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedToken = new DeviceInfo().getToken();
        // noSavedToken defaults to false and is set only here, before onCreateView reads it to
        // hide the quick-login button.
        if (TextUtils.isEmpty(savedToken)) {
            noSavedToken = true;
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(ResourceHelper.getResourceId(getActivity(), "joy_frg_login_first_k", "layout"), container, false);
        fastGameButton = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "k_frg_login_first_fast_game"));
        phoneLoginButton = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "k_frg_login_first_phone_login"));
        accountLoginButton = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "k_frg_login_first_account_login"));
        backButton = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "k_frg_login_first_back"));

        fastGameButton.setOnClickListener(this);
        phoneLoginButton.setOnClickListener(this);
        accountLoginButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        if (noSavedToken) {
            fastGameButton.setVisibility(View.GONE);
        }
        // The back button is shown only when the arguments carry isShowBack true. In every other
        // case it is hidden and its listener removed, so its click branch cannot run.
        if (getArguments() != null) {
            boolean isShowBack = getArguments().getBoolean("isShowBack");
            if (isShowBack) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                backButton.setVisibility(View.GONE);
                backButton.setOnClickListener(null);
            }
        } else {
            backButton.setVisibility(View.GONE);
            backButton.setOnClickListener(null);
        }
        // The whole screen starts hidden because onStart tries quickLogin right away. showError is
        // the only place that shows it.
        rootView.setVisibility(View.GONE);

        ViewUtil.applyFont(fastGameButton);
        ViewUtil.applyFont(phoneLoginButton);
        ViewUtil.applyFont(accountLoginButton);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // With login disabled, only the toast is shown and no login is tried.
        if (!AppConfig.loginEnabled) {
            ToastUtil.showToast(getActivity(), "游戏已关闭登录");
            return;
        }
        try {
            // loginType is set before quickLogin so a successful login is saved as FAST_LOGIN. onStart
            // runs on every start, so quickLogin repeats whenever the fragment starts again. Exceptions
            // are only printed.
            loginType = LoginUser.LoginType.FAST_LOGIN;
            presenter.quickLogin(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The quick-login button sets FAST_LOGIN before calling, as onStart does, so the saved
        // record carries that type.
        if (id == ResourceHelper.getIdResourceId(getActivity(), "k_frg_login_first_fast_game")) {
            loginType = LoginUser.LoginType.FAST_LOGIN;
            presenter.quickLogin(getActivity());
        } else if (id == ResourceHelper.getIdResourceId(getActivity(), "k_frg_login_first_phone_login")) {
            openWithBackStack(new PhoneLoginFragment());
        } else if (id == ResourceHelper.getIdResourceId(getActivity(), "k_frg_login_first_account_login")) {
            openWithBackStack(new LoginAccountFragment());
        } else if (id == ResourceHelper.getIdResourceId(getActivity(), "k_frg_login_first_back")) {
            popFragment();
        }
    }

    /**
     * Any existing arguments of the target are replaced by a bundle holding only
     * KEY_CAN_BACK_STACK true, and true is passed as replaceFragmentToActivity's second argument.
     */
    private void openWithBackStack(AccountFragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(LoginAccountFragment.KEY_CAN_BACK_STACK, true);
        fragment.setArguments(bundle);
        replaceFragmentToActivity(fragment, true);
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
    public void setPresenter(PasswordContract.PasswordPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onSuccess(LoginResponse response) {

        // No login counter or binding dialog runs here, unlike AccountSwitchFragment. Every
        // success goes straight to exitAfterLogin.
        exitAfterLogin(response);

    }

    /**
     * 登录成功后退出activity<br>
     *
     * @param response 登录返回值
     */
    private void exitAfterLogin(final LoginResponse response) {
        PrefsHelper.requestPermission(getActivity(), new PermissionUtils.OperationCallback() {
            @Override
            public void onGranted() {
                // The record is named from the response's account and password, not from a stored
                // name. Its type is the loginType set by whichever path started the login:
                // FAST_LOGIN from onStart or the button, or the type of the replayed record.
                LoginUser user = new LoginUser(response.getAccount(), response.getPassword(), loginType);
                PrefsHelper.saveLoginUser(getActivity(), user);
                // Here the message is sent before finish, the reverse order of
                // AccountSwitchFragment.exitAfterLogin.
                JoySdk.getInstance().sendMessageWithObj(JoySdk.MSG_LOGIN_INFO, response);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
            }

            @Override
            public void onDenied() {
                JoySdk.getInstance().sendMessageWithObj(JoySdk.MSG_LOGIN_INFO, response);
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
            }
        });
    }


    /**
     * 根据回执中的手机号查找本地记录，存在则直接登录，否则跳转手机登录
     *
     * @param response 回执
     */
    @Override
    public void onPhoneBound(final LoginResponse response) {
        try {
            // A saved record matching the mobile logs in again by its type: PHONE_CODE uses
            // loginWithCode and ACCOUNT_PWD uses loginWithPassword. With no mobile, no match or a
            // record of another type, the phone login screen replaces this one.
            final String mobile = response.getMobile();
            if (!TextUtils.isEmpty(mobile)) {
                List<LoginUser> userList = PrefsHelper.getLoginUsers();
                LoginUser user = null;
                boolean isExist = false;
                for (LoginUser userItem : userList) {
                    // Names are compared exactly, and the first match wins.
                    if (userItem.getName().equals(mobile)) {
                        isExist = true;
                        user = userItem;
                        break;
                    }
                }
                if (isExist && user != null) {//存在记录
                    LoginUser.LoginType tmpLoginType = user.getType();
                    if (tmpLoginType == LoginUser.LoginType.PHONE_CODE) {
                        presenter.loginWithCode(getActivity(), user.getName(), user.getPsw());
                    } else if (tmpLoginType == LoginUser.LoginType.ACCOUNT_PWD) {
                        presenter.loginWithPassword(getActivity(), user.getName(), user.getPsw());
                    } else {
                        replaceFragmentToActivity(new PhoneLoginFragment(), true);
                    }

                    // loginType is assigned after the presenter call, and even when the phone
                    // screen was opened instead. A later success is therefore saved with the
                    // replayed record's type.
                    loginType = tmpLoginType;
                } else {
                    replaceFragmentToActivity(new PhoneLoginFragment(), true);
                }
            } else {
                replaceFragmentToActivity(new PhoneLoginFragment(), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String e) {
        // 用保存的记录重新登录失败：提示并显示本界面，让用户选择其它登录方式
        ToastUtil.showToast(getActivity(), e);
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAccountBound(LoginResponse response) {

        try {
            final String account = response.getAccount();
            if (!TextUtils.isEmpty(account)) {
                List<LoginUser> userList = PrefsHelper.getLoginUsers();
                // A null list is handled the same way as no match.
                if (userList == null) {
                    openAccountLogin(account);
                    return;
                }
                LoginUser user = null;
                boolean isExist = false;
                for (LoginUser userItem : userList) {
                    if (userItem.getName().equals(account)) {
                        isExist = true;
                        user = userItem;
                        break;
                    }
                }
                if (isExist && user != null) {//存在记录
                    LoginUser.LoginType tmpLoginType = user.getType();
                    // Only ACCOUNT_PWD records log in again here. A matching record of another
                    // type opens the account login screen, as no match does.
                    if (tmpLoginType == LoginUser.LoginType.ACCOUNT_PWD) {
                        presenter.loginWithPassword(getActivity(), user.getName(), user.getPsw());
                    } else {
                        openAccountLogin(account);
                    }

                    loginType = tmpLoginType;

                } else {

                    openAccountLogin(account);
                }
            } else {
                // An empty account still reaches openAccountLogin, which then opens the screen
                // with no arguments.
                openAccountLogin(account);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 跳转到账号登录界面<br>
     *
     * @param account 账号
     */
    private void openAccountLogin(final String account) {
        // Unlike the other screens, this one is added through BaseActivity.addFragmentToActivity
        // into contentFrame instead of replacing this fragment, and no KEY_CAN_BACK_STACK is set.
        // The cast requires the host activity to be a BaseActivity.
        LoginAccountFragment fragment = new LoginAccountFragment();

        if (!TextUtils.isEmpty(account)) {
            Bundle bundle = new Bundle();
            bundle.putString(LoginAccountFragment.KEY_USE_ACCOUNT_NAME, account);
            fragment.setArguments(bundle);
        }

        ((BaseActivity) getActivity()).addFragmentToActivity(getFragmentManager(),
                fragment, ResourceHelper.getResourceId(getActivity(), "contentFrame", "id"));
    }
}
