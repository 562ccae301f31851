/*
 * Shows a login screen prefilled with one remembered account, lets the user pick or delete other
 * saved records from a popup input, and replays the login for the chosen record. The fields
 * userName, password and loginType hold the chosen record. onCreateView, onRecordClick and a
 * confirmed deletion fill them, onClick reads them to choose a presenter call, and the exit and
 * bind paths save them as a LoginUser. The presenter answers through onSuccess, showError,
 * onPhoneBound and onAccountBound. After a success, a counter kept in preferences decides whether
 * the activity finishes at once or a binding dialog is shown first.
 */
package com.DraleVik.module.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleVik.common.JoyApplication;
import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.DialogManager;
import com.DraleVik.dialog.ViewUtil;
import com.DraleVik.dialog.PermissionUtils;
import com.DraleVik.dialog.PrefsHelper;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.dialog.ToastUtil;
import com.DraleVik.module.AccountFragment;
import com.DraleVik.module.login.AccountPhoneActivity;
import com.DraleVik.module.login.contract.PasswordContract;
import com.DraleVik.module.login.presenter.ThirdPartyLoginPresenter;
import com.DraleVik.module.user.fragment.account.BaseAccountActivity;
import com.DraleVik.remote.bean.LoginResponse;
import com.DraleVik.sdk.JoySdk;
import com.DraleVik.user.LoginUser;
import com.DraleVik.user.User;
import com.DraleVik.user.UserManager;
import com.DraleVik.wight.SwitchAccountPopupEditText;

import java.util.Collections;
import java.util.List;

/**
 * 只有一个账号的登录交互，自带登录列表功能
 */

public class AccountSwitchFragment extends AccountFragment implements View.OnClickListener, PasswordContract.PasswordView, SwitchAccountPopupEditText.OnRecordClickListener, SwitchAccountPopupEditText.OnDeleteSwitchUser {


    private LinearLayout userImageLayout;//用户头像背景
    private SwitchAccountPopupEditText accountSwitchEditText;//自动切换式的账号输入框
    private TextView enterGameView;//游戏进入
    private TextView loginOtherAccountView;//登录其他账户
    private PasswordContract.PasswordPresenter presenter;//MVP的presenter
    /**
     * Null until a record supplies a type, and onClick refuses to log in while it is null. The
     * fallback in onCreateView never sets FAST_LOGIN.
     */
    private LoginUser.LoginType loginType;//记录登录类型
    /**
     * Sent to the presenter as the credential name in onClick. After a FAST_LOGIN success,
     * onSuccess replaces it with the name from the response.
     */
    private String userName;//记录的用户名
    private String password;//记录的密码
    private View rootView;


    /**
     * The new presenter is not stored here. The presenter field is set only through setPresenter,
     * and onClick, onResume and onDestroy dereference it, so setPresenter must have run before any
     * of them.
     */
    public AccountSwitchFragment() {
        // presenter 通过 setPresenter 回传
        new ThirdPartyLoginPresenter(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(ResourceHelper.getResourceId(getActivity(), "joy_frg_login_account_switch_k", "layout"), container, false);
        // Every view is looked up by its resource name through ResourceHelper.
        userImageLayout = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "k_frg_login_account_switch_userImg"));
        accountSwitchEditText = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "k_frg_login_account_switch_account"));
        // The popup list of saved records is anchored to the avatar layout, and this fragment
        // receives both the selection and the deletion callbacks.
        accountSwitchEditText.setAnchorView(userImageLayout);
        accountSwitchEditText.setHint("请选择账号");
        accountSwitchEditText.setOnRecordClickListener(this);
        accountSwitchEditText.setOnDeleteSwitchUser(this);
        enterGameView = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "k_frg_login_account_switch_enter_game"));
        loginOtherAccountView = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "k_frg_login_account_switch_login_other_account"));
        enterGameView.setOnClickListener(this);
        loginOtherAccountView.setOnClickListener(this);
        // The input's last login record wins, and the stored User is read only when it returns
        // null. In the first branch, password and type are copied even if the name is empty, so
        // loginType can be set while no name is shown.
        LoginUser user = accountSwitchEditText.getLastLoginUser();
        if (user != null) {
            userName = user.getName();
            if (!TextUtils.isEmpty(userName)) {
                accountSwitchEditText.setText(userName);
            }
            password = user.getPsw();
            loginType = user.getType();
        } else {
            User realUser = UserManager.getInstance().readUser();
            if (realUser != null) {
                userName = realUser.getUserName();
                password = realUser.getPwd();
                if (!TextUtils.isEmpty(userName)) {
                    // The stored User has no login type of its own, so the isPhoneLogin
                    // preference, default false, chooses between PHONE_CODE and ACCOUNT_PWD. With
                    // an empty name, loginType stays null and onClick's empty-name check stops the
                    // login.
                    boolean isPhoneLogin = PrefsHelper.getBoolean(getActivity(), "isPhoneLogin", false);
                    if (isPhoneLogin) {
                        loginType = LoginUser.LoginType.PHONE_CODE;
                    } else {
                        loginType = LoginUser.LoginType.ACCOUNT_PWD;
                    }

                    accountSwitchEditText.setText(userName);
                }
            }
        }
        ViewUtil.applyFont(enterGameView);
        ViewUtil.applyFont(loginOtherAccountView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {

        // The loginEnabled switch blocks both buttons, including the one that only opens another
        // screen.
        if (!AppConfig.loginEnabled) {
            ToastUtil.showToast(getActivity(), "游戏已关闭登录");

            return;
        }

        int id = v.getId();
        if (id == ResourceHelper.getResourceId(getActivity(), "k_frg_login_account_switch_enter_game", "id")) {

            //进入游戏的逻辑，模拟用户登录
            if (TextUtils.isEmpty(userName)) {
                ToastUtil.showToast(getActivity(), "请选择账号");
                return;
            }
            // A chosen name with a null loginType cannot be replayed, because the switch below
            // needs the type to pick a presenter call.
            if (loginType == null) {
                ToastUtil.showToast(getActivity(), "请使用其他账号登录");
                return;
            }
            // Each type maps to one presenter call. A value outside these three cases makes no
            // call and shows nothing.
            switch (loginType) {
                case PHONE_CODE: {
                    presenter.loginWithCode(getActivity(), userName, password);
                    break;
                }
                case ACCOUNT_PWD: {
                    presenter.loginWithPassword(getActivity(), userName, password);
                    break;
                }
                // Quick login ignores the stored name and password. onSuccess then takes the name
                // from the response before the record is saved.
                case FAST_LOGIN: {
                    presenter.quickLogin(getActivity());
                    break;
                }
            }
        } else if (id == ResourceHelper.getResourceId(getActivity(), "k_frg_login_account_switch_login_other_account", "id")) {
            //跳转登录
            LoginAccountFragment fragment = new LoginAccountFragment();
            // The account login screen gets KEY_CAN_BACK_STACK true, and replaceFragmentToActivity
            // is called with true as its second argument. onPhoneBound and onAccountBound use the
            // same pair.
            Bundle bundle = new Bundle();
            bundle.putBoolean(LoginAccountFragment.KEY_CAN_BACK_STACK, true);
            fragment.setArguments(bundle);
            //使用新的fragment覆盖旧的登陆fragment
            replaceFragmentToActivity(fragment, true);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        // subscribe runs on every resume, while unsubscribe runs only in onDestroy.
        // refreshUserList reloads the saved records each time the screen comes back.
        presenter.subscribe();
        accountSwitchEditText.refreshUserList();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        presenter.unsubscribe();
    }


    /**
     * 弹出窗选中用户之后的操作
     *
     * @param user 选中的用户
     */
    @Override
    public void onRecordClick(LoginUser user) {
        // The selection replaces all three fields. Password and type are taken even when the name
        // is empty, and in that case the input keeps its old text.
        userName = user.getName();
        if (!TextUtils.isEmpty(userName)) {
            accountSwitchEditText.setText(userName);
        }
        password = user.getPsw();
        loginType = user.getType();

    }


    @Override
    public void setPresenter(PasswordContract.PasswordPresenter presenter) {
        // The only assignment to presenter in this class.
        this.presenter = presenter;
    }

    /**
     * 登陆成功后的操作<br>
     * 达到登录次数时弹框提示绑定，否则结束activity并传递type为1001<br>
     *
     * @param response 登录的回执
     */
    @Override
    public void onSuccess(final LoginResponse response) {

        // Quick-login successes and password or code successes keep separate counters, under
        // loginCountKey and accountLoginCountKey.
        if (loginType == LoginUser.LoginType.FAST_LOGIN) {
            // The saved name prefers response.getUserName and falls back to getAccount. With both
            // empty the login is treated as failed, and the activity stays open.
            if (!TextUtils.isEmpty(response.getUserName())) {
                userName = response.getUserName();
                password = response.getPassword();

            } else {
                if (TextUtils.isEmpty(response.getAccount())) {
                    ToastUtil.showToast(getActivity(), "登录失败，请重新登录");
                    return;
                } else {
                    userName = response.getAccount();
                    password = response.getPassword();

                }

            }

            // The count is read before it is incremented, and the old value is compared. With
            // maxLoginCount at its declared 9, successes that read 0 to 8 exit directly. The tenth
            // reads 9, stores 0 and shows the dialog, so the dialog appears on every tenth quick
            // login.
            int loginCount = PrefsHelper.getInt(JoyApplication.getAppContext(), FirstLoginFragment.loginCountKey, 0);
            PrefsHelper.putInt(JoyApplication.getAppContext(), FirstLoginFragment.loginCountKey, loginCount + 1);
            if (loginCount >= FirstLoginFragment.maxLoginCount) {//弹框询问
                PrefsHelper.putInt(JoyApplication.getAppContext(), FirstLoginFragment.loginCountKey, 0);
                // The counter is already reset at this point, so when the activity is gone this
                // success neither shows a dialog nor exits.
                if (getActivity() == null) {
                    return;
                }
                showAccountBindDialog(response, false);
            } else {
                exitAfterLogin(response);
            }
        } else {
            // A bind status of 0 exits at once without touching the counter. Any other value
            // counts toward the phone binding dialog in the same way as the quick-login branch.
            if (response.getBindStatus() == 0) {
                //结束activity并传递给游戏type为1001
                exitAfterLogin(response);
            } else {
                int loginCount = PrefsHelper.getInt(JoyApplication.getAppContext(), FirstLoginFragment.accountLoginCountKey, 0);
                PrefsHelper.putInt(JoyApplication.getAppContext(), FirstLoginFragment.accountLoginCountKey, loginCount + 1);
                if (loginCount >= FirstLoginFragment.maxLoginCount) {//弹框询问
                    PrefsHelper.putInt(JoyApplication.getAppContext(), FirstLoginFragment.accountLoginCountKey, 0);
                    if (getActivity() == null) {
                        return;
                    }
                    showPhoneBindDialog(response, false);
                } else {
                    exitAfterLogin(response);
                }
            }
        }


    }

    /**
     * Confirm leads to the phone binding screen (showingType 8), and cancel leads to the normal exit.
     * Both binding paths send 1001 with bindRequested set before starting the new activity.
     */
    private void showPhoneBindDialog(final LoginResponse response, boolean isSimulator) {
        // The only caller passes false for isSimulator, which is handed on as the last argument.
        DialogManager.showEmulatorConfirm(getActivity(), "为了您的账号安全，请尽快绑定您的手机。一旦丢失，概不负责。", new DialogManager.ConfirmListener() {
            @Override
            public void onConfirm() {

                PrefsHelper.requestPermission(getActivity(), new PermissionUtils.OperationCallback() {
                    @Override
                    public void onGranted() {
                        // The record is built from the fields at callback time, so after a quick
                        // login it holds the name taken from the response. Only a granted
                        // permission saves it. onDenied sends the same message and opens the same
                        // screen without saving.
                        LoginUser user = new LoginUser(userName, password, loginType);
                        PrefsHelper.saveLoginUser(getActivity(), user);
                        response.setBindRequested(true);
                        JoySdk.getInstance().sendMessageWithObj(JoySdk.MSG_LOGIN_INFO, response);
                        Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("showingType", 8);
                        getActivity().startActivity(intent);
                        // overridePendingTransition(0, 0) turns off the transition animation for
                        // the switch to the binding screen.
                        getActivity().overridePendingTransition(0, 0);
                        getActivity().finish();
                    }

                    @Override
                    public void onDenied() {
                        response.setBindRequested(true);
                        JoySdk.getInstance().sendMessageWithObj(JoySdk.MSG_LOGIN_INFO, response);
                        Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("showingType", 8);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                        getActivity().finish();
                    }
                });


            }

            @Override
            public void onCancel() {

                exitAfterLogin(response);

            }
        }, "绑定手机", "取消", isSimulator);
    }

    /**
     * 显示绑定手机或绑定账号的对话框.
     *
     * @param response    响应
     * @param isSimulator 是否模拟器
     */
    private void showAccountBindDialog(final LoginResponse response, boolean isSimulator) {
        // Both buttons lead to binding. Confirm, labelled 绑定手机, opens showingType 8, and the second button,
        // labelled 绑定账号, opens showingType 5. No choice in this dialog exits straight to the game.
        DialogManager.showEmulatorConfirm(getActivity(), "为了您的账号安全，请尽快绑定您的手机。一旦丢失，概不负责。", new DialogManager.ConfirmListener() {
            @Override
            public void onConfirm() {
                PrefsHelper.requestPermission(getActivity(), new PermissionUtils.OperationCallback() {
                    @Override
                    public void onGranted() {
                        LoginUser user = new LoginUser(userName, password, loginType);
                        PrefsHelper.saveLoginUser(getActivity(), user);
                        response.setBindRequested(true);
                        JoySdk.getInstance().sendMessageWithObj(JoySdk.MSG_LOGIN_INFO, response);
                        Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("showingType", 8);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                        getActivity().finish();
                    }

                    @Override
                    public void onDenied() {
                        response.setBindRequested(true);
                        JoySdk.getInstance().sendMessageWithObj(JoySdk.MSG_LOGIN_INFO, response);
                        Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("showingType", 8);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                        getActivity().finish();
                    }
                });

            }

            @Override
            public void onCancel() {
                PrefsHelper.requestPermission(getActivity(), new PermissionUtils.OperationCallback() {
                    @Override
                    public void onGranted() {
                        LoginUser user = new LoginUser(userName, password, loginType);
                        PrefsHelper.saveLoginUser(getActivity(), user);
                        response.setBindRequested(true);
                        JoySdk.getInstance().sendMessageWithObj(JoySdk.MSG_LOGIN_INFO, response);
                        Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("showingType", 5);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                        getActivity().finish();
                    }

                    @Override
                    public void onDenied() {
                        response.setBindRequested(true);
                        JoySdk.getInstance().sendMessageWithObj(JoySdk.MSG_LOGIN_INFO, response);
                        Intent intent = new Intent(getActivity(), BaseAccountActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("showingType", 5);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                        getActivity().finish();
                    }
                });

            }
        }, "绑定手机", "绑定账号", isSimulator);
    }

    /**
     * 登录成功后退出activity<br>
     *
     * @param response 登录返回值
     */
    private void exitAfterLogin(final LoginResponse response) {
        // Both outcomes finish the activity and then send the login message. Only a granted
        // permission also saves the current fields as a LoginUser, so a denial leaves this account
        // unsaved.
        PrefsHelper.requestPermission(getActivity(), new PermissionUtils.OperationCallback() {
            @Override
            public void onGranted() {
                LoginUser user = new LoginUser(userName, password, loginType);
                PrefsHelper.saveLoginUser(getActivity(), user);
                // Here finish comes before the message, the reverse of the binding paths, which
                // send first.
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                JoySdk.getInstance().sendMessageWithObj(JoySdk.MSG_LOGIN_INFO, response);
            }

            @Override
            public void onDenied() {
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                JoySdk.getInstance().sendMessageWithObj(JoySdk.MSG_LOGIN_INFO, response);
            }
        });
    }


    @Override
    public void showError(String e) {
        // The toast is shown first. AccountPhoneActivity is then started without finishing this
        // activity, with showPage 2 for PHONE_CODE and 3 for any other type, including null and
        // FAST_LOGIN. pass_text is prefilled with the current name when there is one.
        ToastUtil.showToast(getActivity(), e);
        if (loginType == LoginUser.LoginType.PHONE_CODE) {
            Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("showPage", 2);
            if (!TextUtils.isEmpty(userName)) {
                intent.putExtra("pass_text", userName);
            }
            getActivity().startActivity(intent);

        } else {
            Intent intent = new Intent(getActivity(), AccountPhoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("showPage", 3);
            if (!TextUtils.isEmpty(userName)) {
                intent.putExtra("pass_text", userName);
            }
            getActivity().startActivity(intent);

        }

    }

    @Override
    public void onPhoneBound(final LoginResponse response) {
        DialogManager.showTipTwo(getActivity(), "您已绑定手机，请使用手机登录", new DialogManager.SingleActionListener() {
            @Override
            public void onConfirm() {
                // The root view is set visible before the switch, and this class itself never
                // hides it.
                rootView.setVisibility(View.VISIBLE);
                PhoneLoginFragment fragment = new PhoneLoginFragment();
                // Arguments are attached only when the mobile is non-empty. Without one, the phone
                // login screen gets neither the number nor KEY_CAN_BACK_STACK.
                if (!TextUtils.isEmpty(response.getMobile())) {
                    Bundle bundle = new Bundle();
                    bundle.putString(PhoneLoginFragment.KEY_MOBILE_NUM, response.getMobile());
                    bundle.putBoolean(PhoneLoginFragment.KEY_CAN_BACK_STACK, true);
                    fragment.setArguments(bundle);
                }
                //替换其他的frament
                replaceFragmentToActivity(fragment, true);
            }
        }, "确定");
    }

    /**
     * 提示用户使用回执回来的账号登录
     *
     * @param response 回执
     */
    @Override
    public void onAccountBound(final LoginResponse response) {
        DialogManager.showTipTwo(getActivity(), "您已绑定账号，请使用账号登录", new DialogManager.SingleActionListener() {
            @Override
            public void onConfirm() {
                rootView.setVisibility(View.VISIBLE);
                LoginAccountFragment fragment = new LoginAccountFragment();
                // As in onPhoneBound, an empty account means no arguments at all, so the
                // back-stack flag is missing too.
                if (!TextUtils.isEmpty(response.getAccount())) {
                    Bundle bundle = new Bundle();
                    bundle.putString(LoginAccountFragment.KEY_USE_ACCOUNT_NAME, response.getAccount());
                    bundle.putBoolean(LoginAccountFragment.KEY_CAN_BACK_STACK, true);
                    fragment.setArguments(bundle);
                }
                //替换其他的frament
                replaceFragmentToActivity(fragment, true);
            }
        }, "确定");

    }

    /**
     * 从列表删除账号的回调
     *
     * @param user 获取的user，可能要删除用户记录
     */
    @Override
    public void onDeleteSwitchUser(LoginUser user) {
        // A null user is ignored. The name and password are captured before the dialog because the
        // removal runs later, when confirm is tapped.
        if (user != null) {
            final String name = user.getName();
            final String psw = user.getPsw();
            if (getActivity() == null) {
                return;
            }
            DialogManager.showEmulatorConfirm(getActivity(), "确定要删除账号：\n\n" + name + "\n\n" + "在本设备上的登录记录？\n（不会删除账号本身）", new DialogManager.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // After removal the saved records are read again. With none left, the
                    // first-login screen replaces this one with false as the second argument, and
                    // that screen then tries quickLogin in its onStart.
                    accountSwitchEditText.removeUser(name, psw);
                    List<LoginUser> list = PrefsHelper.getLoginUsers();
                    if (list == null || list.size() == 0) {
                        replaceFragmentToActivity(new FirstLoginFragment(), false);
                    } else {
                        // The code takes the last stored record as the newest, so the list is
                        // reversed and index 0 is used: [A, B, C] becomes [C, B, A] and C is
                        // selected. The selection moves to that record even when the deleted
                        // record was not the selected one.
                        Collections.reverse(list);

                        LoginUser curUser = list.get(0);//最新的
                        accountSwitchEditText.setText(curUser.getName());
                        userName = curUser.getName();
                        password = curUser.getPsw();
                        loginType = curUser.getType();
                    }
                }

                @Override
                public void onCancel() {
                    //取消则啥也不干
                }
            }, "删除", "取消", true);
        }
    }
}
