/*
 * Logs a user in with an account name and password. The constructor creates a
 * PasswordLoginPresenter, which hands itself in through setPresenter. A tap on the login control
 * checks the fields and calls the presenter, which reports back through onLoginSuccess or
 * showError. On success the submitted credentials are saved and a permission request runs; in
 * either outcome the hosting activity is finished and the login response is sent as MSG_LOGIN_INFO
 * through the JoySdk singleton. Arguments read in onStart can prefill the account and decide
 * whether the back control works.
 */
package com.DraleVik.module.login.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.DraleVik.module.AccountFragment;
import com.DraleVik.module.login.contract.LoginAccountContract;
import com.DraleVik.module.login.presenter.PasswordLoginPresenter;
import com.DraleVik.module.user.fragment.account.FindPasswordFragment;
import com.DraleVik.remote.bean.LoginResponse;
import com.DraleVik.sdk.JoySdk;
import com.DraleVik.user.LoginUser;
import com.DraleVik.dialog.PermissionUtils;
import com.DraleVik.dialog.PrefsHelper;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.dialog.LinkTextHelper;
import com.DraleVik.dialog.ToastUtil;
import com.DraleVik.dialog.ViewUtil;
import com.DraleVik.wight.AccountFillHelper;
import com.DraleVik.wight.ClearEditText;

public class LoginAccountFragment extends AccountFragment implements View.OnClickListener, LoginAccountContract.LoginAccountView, AccountFillHelper.OnFillListener {

    /**
     * Argument key for a boolean. When it is absent or false, onStart detaches the back control's
     * listener.
     */
    public static final String KEY_CAN_BACK_STACK = "canBackStack";
    /**
     * Argument key for an account name that is written into the account field when it is not
     * empty.
     */
    public static final String KEY_USE_ACCOUNT_NAME = "use_account_name";

    private View rootView;
    private ImageButton backButton;
    private ClearEditText accountInput;
    private ClearEditText passwordInput;
    private TextView loginButton;
    private TextView forgetButton;
    private TextView registerButton;
    private TextView tipText;

    /**
     * Read from the arguments in onStart. It stays false when no arguments were given.
     */
    private boolean canBackStack;
    /**
     * Captured when login is tapped and reused in onLoginSuccess, so what gets saved is what was
     * submitted, not what the fields hold later.
     */
    private String account, password;
    private LoginAccountContract.LoginAccountPresenter presenter;

    public LoginAccountFragment() {
        new PasswordLoginPresenter(this);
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
        rootView = inflater.inflate(ResourceHelper.getResourceId(getActivity(), "joy_frg_login_account_pwd_k", "layout"), container, false);

        backButton = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "k_frg_login_account_pwd_back"));
        accountInput = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "k_frg_login_account_pwd_account_input"));
        accountInput.setHint("请输入账号");
        // Setting plain text input in code replaces whatever input type the layout gave the
        // account field.
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
        passwordInput = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "k_frg_login_account_pwd_password_input"));
        loginButton = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "k_frg_login_account_pwd_login"));
        forgetButton = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "k_frg_login_account_pwd_forget_password"));
        registerButton = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "k_frg_login_account_pwd_register"));
        tipText = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "k_frg_login_account_pwd_tip"));

        // Two phrases in the tip text become links. The first opens a ProtocolFragment with
        // protocol_Type 2 and the second with protocol_Type 1, each passed to
        // replaceFragmentToActivity with true.
        LinkTextHelper.getInstance().setLinks(tipText, "服务协议", new LinkTextHelper.LinkClickListener() {
            @Override
            public void onClick(View widget) {

                ProtocolFragment fragment = new ProtocolFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("protocol_Type", 2);
                fragment.setArguments(bundle);
                replaceFragmentToActivity(fragment, true);
            }
        }, "隐私声明", new LinkTextHelper.LinkClickListener() {
            @Override
            public void onClick(View widget) {
                ProtocolFragment fragment = new ProtocolFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("protocol_Type", 1);
                fragment.setArguments(bundle);
                replaceFragmentToActivity(fragment, true);
            }
        });

        backButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        ViewUtil.applyFont(loginButton);
        ViewUtil.applyFont(forgetButton);
        ViewUtil.applyFont(registerButton);
        ViewUtil.applyFont(tipText);
        ViewUtil.applyFont(accountInput);
        ViewUtil.applyFont(passwordInput);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = getArguments();
        // With arguments, a non-empty account name is filled in and an empty one leaves the field
        // unchanged. Without arguments both fields are cleared, and this repeats on every return
        // to onStart.
        if (bundle != null) {
            String account = bundle.getString(KEY_USE_ACCOUNT_NAME);
            if (!TextUtils.isEmpty(account)) {
                accountInput.setText(account);
            }
            canBackStack = bundle.getBoolean(KEY_CAN_BACK_STACK);
        } else {
            accountInput.setText("");
            passwordInput.setText("");
        }
        // With the listener removed, the back control ignores taps until onCreateView sets the
        // listener again.
        if (!canBackStack) {
            backButton.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The login branch rejects, in order, an empty account, an empty password and a password
        // under 6 characters. For example, a 5-character password stops at the length check and
        // never reaches the presenter.
        if (id == ResourceHelper.getResourceId(getActivity(), "k_frg_login_account_pwd_login", "id")) {
            account = accountInput.getText().toString();
            password = passwordInput.getText().toString();
            if (TextUtils.isEmpty(account)) {
                ToastUtil.showToast(getActivity(), "请输入账号");
                return;
            } else if (TextUtils.isEmpty(password)) {
                ToastUtil.showToast(getActivity(), "请输入密码");
                return;
            } else if (password.length() < 6) {
                ToastUtil.showToast(getActivity(), "密码须6~20位长度");
                return;
            }
            presenter.login(getActivity(), account, password);
        } else if (id == ResourceHelper.getResourceId(getActivity(), "k_frg_login_account_pwd_back", "id")) {
            // When back is allowed the fragment pops itself. Otherwise the whole activity is
            // finished, if the fragment is still attached.
            if (canBackStack) {
                popFragment();
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

        } else if (id == ResourceHelper.getResourceId(getActivity(), "k_frg_login_account_pwd_forget_password", "id")) {
            replaceFragmentToActivity(new FindPasswordFragment(), true);
        } else if (id == ResourceHelper.getResourceId(getActivity(), "k_frg_login_account_pwd_register", "id")) {
            replaceFragmentToActivity(new RegisterFragment(), true);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribing on every resume is paired with a single unsubscribe in onDestroy.
        presenter.subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }


    @Override
    public void setPresenter(LoginAccountContract.LoginAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoginSuccess(final LoginResponse data) {
        // Credentials are saved before the permission prompt, so they are stored whether or not
        // permission is granted.
        PrefsHelper.saveAccount(getActivity(), account, password);
        // Only the granted path also stores a LoginUser tagged ACCOUNT_PWD. Both paths finish the
        // activity with no transition animation, then send the same response through JoySdk after
        // finish has been called.
        PrefsHelper.requestPermission(getActivity(), new PermissionUtils.OperationCallback() {
            @Override
            public void onGranted() {
                LoginUser loginUser = new LoginUser(account, password, LoginUser.LoginType.ACCOUNT_PWD);
                PrefsHelper.saveLoginUser(getActivity(), loginUser);

                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                JoySdk.getInstance().sendMessageWithObj(JoySdk.MSG_LOGIN_INFO, data);
            }

            @Override
            public void onDenied() {
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                JoySdk.getInstance().sendMessageWithObj(JoySdk.MSG_LOGIN_INFO, data);
            }
        });
    }

    @Override
    public void showError(String error) {
        ToastUtil.showToast(getActivity(), error);
    }


    /**
     * Callback from AccountFillHelper.OnFillListener. It overwrites both fields with the given
     * account and password.
     */
    @Override
    public void fillAccount(String account, String password) {
        accountInput.setText(account);
        passwordInput.setText(password);
    }
}
