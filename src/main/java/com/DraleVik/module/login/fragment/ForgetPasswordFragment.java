/*
 * Collects a phone number, a verification code and a new password typed twice, checks them
 * locally, and passes them to its presenter to reset the password. The constructor creates a
 * RegisterPresenter, which hands itself in through setPresenter. Tapping the code label checks the
 * phone and asks for a code; onCodeSent then starts a 60-second countdown on that label. onSuccess
 * closes the screen by popping the back stack, and onDestroy cancels the countdown and
 * unsubscribes the presenter.
 */
package com.DraleVik.module.login.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.DraleVik.module.AccountFragment;
import com.DraleVik.module.login.contract.ForgetPasswordContract;
import com.DraleVik.module.login.presenter.RegisterPresenter;
import com.DraleVik.module.login.timer.CodeCountDownTimer;
import com.DraleVik.dialog.CommonUtils;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.dialog.ToastUtil;
import com.DraleVik.dialog.ViewUtil;

public class ForgetPasswordFragment extends AccountFragment implements View.OnClickListener, ForgetPasswordContract.ForgetPasswordView {
    private Button submitButton;
    private TextView verifyText;
    private EditText phoneInput;
    private EditText verifyInput;
    private EditText passwordInput;
    private EditText confirmInput;

    /**
     * Set only once a code has been sent. It is null before that and again after onDestroy.
     */
    private CodeCountDownTimer timer;
    private ForgetPasswordContract.ForgetPasswordPresenter presenter;

    /**
     * presenter stays null until the created RegisterPresenter calls setPresenter, and onResume
     * and the click handlers rely on it being set.
     */
    public ForgetPasswordFragment() {
        new RegisterPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceHelper.getResourceId(getActivity(), "joy_frg_forgetpassword", "layout"), container, false);

        bindViews(view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "id_frg_forget_pwd_layout")));

        submitButton = view.findViewById(ResourceHelper.getResourceId(getActivity(), "forgetPasswordBtn", "id"));
        verifyText = view.findViewById(ResourceHelper.getResourceId(getActivity(), "verifyTv", "id"));
        phoneInput = view.findViewById(ResourceHelper.getResourceId(getActivity(), "phoneET", "id"));
        verifyInput = view.findViewById(ResourceHelper.getResourceId(getActivity(), "verifyET", "id"));
        passwordInput = view.findViewById(ResourceHelper.getResourceId(getActivity(), "passwordET", "id"));
        confirmInput = view.findViewById(ResourceHelper.getResourceId(getActivity(), "againPasswordET", "id"));

        submitButton.setOnClickListener(this);
        verifyText.setOnClickListener(this);

        view.findViewById(ResourceHelper.getIdResourceId(getActivity().getApplicationContext(), "l_find_back_pwd_back")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getIdResourceId(getActivity().getApplicationContext(), "l_find_back_pwd_back2")).setOnClickListener(this);

        ViewUtil.applyFont(verifyText);
        ViewUtil.applyFont(submitButton);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        presenter.subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // CountDownTimer.cancel stops further ticks, so the countdown no longer writes to the code
        // label after the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        presenter.unsubscribe();
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name on every click and each branch compares against one of them.
        // Both back controls pop this fragment; the submit control runs the full check and the
        // code label requests a code.
        int id = v.getId();
        if (id == ResourceHelper.getResourceId(getActivity(), "goBackImgBtn", "id")) {
            getFragmentManager().popBackStack();
        } else if (id == ResourceHelper.getResourceId(getActivity(), "forgetPasswordBtn", "id")) {
            submitReset();
        } else if (id == ResourceHelper.getResourceId(getActivity(), "verifyTv", "id")) {
            sendVerifyCode();
        } else if (id == ResourceHelper.getResourceId(getActivity(), "l_find_back_pwd_back", "id")) {
            popFragment();
        } else if (id == ResourceHelper.getResourceId(getActivity(), "l_find_back_pwd_back2", "id")) {
            popFragment();
        }
    }

    private void sendVerifyCode() {
        String phone = phoneInput.getText().toString().trim();
        if (!CommonUtils.isPhoneNumber(phone)) {
            ToastUtil.showToast(getActivity(), "手机号码格式有误");
            return;
        }
        // The code field is cleared before a new code is requested, so a code from an earlier
        // request is not left in place to be submitted.
        verifyInput.setText("");
        presenter.sendCode(getActivity(), phone);
    }

    /**
     * Checks run in a fixed order and stop at the first failure. First the phone, code, password
     * and confirmation are checked for emptiness via stringIsEmpty with their own messages. Then
     * come the phone format, a minimum password length of 6, and finally that both passwords
     * match. For example, "12345" typed twice stops at the length check before equality is looked
     * at.
     */
    private void submitReset() {
        // All four values are trimmed, so spaces around a password are dropped before the length
        // check and before it is sent to the presenter.
        String phone = phoneInput.getText().toString().trim();
        String code = verifyInput.getText().toString().trim();
        String newPassword = passwordInput.getText().toString().trim();
        String newPassword2 = confirmInput.getText().toString().trim();

        if (stringIsEmpty(phone, "手机号码不能为空")) {
            return;
        }

        if (stringIsEmpty(code, "验证码不能为空")) {
            return;
        }

        if (stringIsEmpty(newPassword, "密码不能为空")) {
            return;
        }

        if (stringIsEmpty(newPassword2, "再次输入密码不能为空")) {
            return;
        }

        if (!CommonUtils.isPhoneNumber(phone)) {
            ToastUtil.showToast(getActivity(), "手机号码格式有误");
            return;
        }

        if (newPassword.length() < 6) {
            ToastUtil.showToast(getActivity(), "密码须6~20位长度");
            return;
        }
        if (!newPassword.equals(newPassword2)) {
            ToastUtil.showToast(getActivity(), "两次密码不一致");
            return;
        }

        presenter.resetPassword(getActivity(), phone, code, newPassword);
    }


    @Override
    public void setPresenter(ForgetPasswordContract.ForgetPasswordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        // Popping the back stack returns to whichever screen pushed this one, once the success
        // toast is shown.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onCodeSent(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        // 60000 ms with a 1000 ms interval gives about one tick per second. The label counts down
        // from about 60 and becomes clickable again in onFinish. A new timer object replaces the
        // field each time a code is sent.
        timer = new CodeCountDownTimer(verifyText, 60000, 1000);
        timer.start();
    }

    @Override
    public void showError(String error) {
        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
    }
}
