/*
 * Registers a new account from a name and password. The fields are prefilled with a random pair
 * that the user can accept, edit or regenerate. The constructor creates a CodeLoginPresenter,
 * which hands itself in through setPresenter. A tap on the register control checks the fields and
 * calls register, and the presenter replies through onRegisterSuccess or showError. On success the
 * credentials are saved and a permission request runs; in either outcome the activity is finished,
 * the response is logged, and it is sent as MSG_LOGIN_INFO through the JoySdk singleton.
 */
package com.DraleVik.module.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.DraleVik.module.AccountFragment;
import com.DraleVik.module.login.contract.RegisterContract;
import com.DraleVik.module.login.presenter.CodeLoginPresenter;
import com.DraleVik.remote.bean.LoginResponse;
import com.DraleVik.sdk.JoySdk;
import com.DraleVik.user.LoginUser;
import com.DraleVik.dialog.ScreenshotUtils;
import com.DraleVik.dialog.LogHelper;
import com.DraleVik.dialog.PermissionUtils;
import com.DraleVik.dialog.PrefsHelper;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.dialog.LinkTextHelper;
import com.DraleVik.dialog.ToastUtil;
import com.DraleVik.dialog.ViewUtil;
import com.DraleVik.wight.AccountFillHelper;
import com.DraleVik.wight.ClearEditText;

import java.security.SecureRandom;
import java.util.Random;

public class RegisterFragment extends AccountFragment implements View.OnClickListener, RegisterContract.RegisterView, AccountFillHelper.OnFillListener {

    private View rootView;
    private ImageButton backButton;
    private ClearEditText accountInput;
    private ClearEditText passwordInput;
    private TextView registerButton;
    private TextView tipText;
    private ImageButton randomButton;

    /**
     * Taken from the fields when register is tapped and reused by onRegisterSuccess, so later
     * edits do not change what is saved.
     */
    private String account, password;
    private RegisterContract.RegisterPresenter presenter;

    public RegisterFragment() {
        new CodeLoginPresenter(this);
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
        rootView = inflater.inflate(ResourceHelper.getResourceId(getActivity(), "joy_frg_login_account_register_k", "layout"), container, false);

        backButton = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "k_account_register_back"));
        randomButton = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "k_account_register_random"));
        accountInput = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "k_account_register_account_name"));
        passwordInput = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "k_account_register_psw"));
        registerButton = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "k_account_register_now"));
        tipText = rootView.findViewById(ResourceHelper.getIdResourceId(getActivity(), "k_account_register_tip"));

        backButton.setOnClickListener(this);
        randomButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        // Same two links as on the login screen: the first phrase opens protocol_Type 2 and the
        // second protocol_Type 1.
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

        // A fresh random account and password are written into the fields each time the view is
        // created.
        fillRandomAccount();

        ViewUtil.applyFont(registerButton);
        ViewUtil.applyFont(tipText);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Back pops the fragment manager's back stack directly. Register rejects, in order, an
        // empty account, an empty password, then a password under 6 characters. The random control
        // refills both fields.
        int id = v.getId();
        if (id == ResourceHelper.getResourceId(getActivity(), "k_account_register_back", "id")) {
            getFragmentManager().popBackStack();
        } else if (id == ResourceHelper.getResourceId(getActivity(), "k_account_register_now", "id")) {
            account = accountInput.getText().toString();
            password = passwordInput.getText().toString();
            if (TextUtils.isEmpty(account)) {
                ToastUtil.showToast(getActivity(), "请输入账号");
                return;
            } else if (TextUtils.isEmpty(password)) {
                ToastUtil.showToast(getActivity(), "请输入密码");
                return;
            } else if (password.length() < 6) {
                ToastUtil.showToast(getActivity(), "密码不能少于6位数");
                return;
            }
            presenter.register(getActivity(), account, password);
        } else if (id == ResourceHelper.getResourceId(getActivity(), "k_account_register_random", "id")) {
            fillRandomAccount();
        }
    }

    private void fillRandomAccount() {
        // The account is "joy", then the current millisecond time without its first two digits,
        // then 3 random digits. For example, a time of 1234567890123 and digits 581 give
        // "joy34567890123581". The password is 10 random digits.
        accountInput.setText("joy" + String.valueOf(System.currentTimeMillis()).substring(2) + randomDigits(3));
        passwordInput.setText(randomDigits(10));
    }

    /**
     * Builds a string of count decimal digits, each drawn independently from 0 to 9 by
     * SecureRandom, so leading zeros are kept. For example, count 3 can yield "047", and count 0
     * returns an empty string.
     */
    private String randomDigits(int count) {
        Random random = new SecureRandom();
        String digits = "";
        for (int i = 0; i < count; i++) {
            digits = digits + random.nextInt(10);
        }
        return digits;
    }

    @Override
    public void onPause() {
        super.onPause();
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
    public void setPresenter(RegisterContract.RegisterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRegisterSuccess(final LoginResponse data) {
        // ScreenshotUtils is called with the activity while it is still open, before anything is
        // saved or finish runs.
        ScreenshotUtils.captureScreenshot(getActivity());

        // Saved before the permission request, so the credentials persist whichever callback runs.
        PrefsHelper.saveAccount(getActivity(), account, password);
        PrefsHelper.requestPermission(getActivity(), new PermissionUtils.OperationCallback() {
            // Only the granted branch stores a LoginUser tagged ACCOUNT_PWD. Both branches finish
            // without animation, log the response's toString, and send the response.
            @Override
            public void onGranted() {
                LoginUser loginUser = new LoginUser(account, password, LoginUser.LoginType.ACCOUNT_PWD);
                PrefsHelper.saveLoginUser(getActivity(), loginUser);

                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                LogHelper.logInfo("loginDao ===  "+data.toString());
                JoySdk.getInstance().sendMessageWithObj(JoySdk.MSG_LOGIN_INFO, data);
            }

            @Override
            public void onDenied() {
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
                LogHelper.logInfo("loginDao ===  "+data.toString());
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
