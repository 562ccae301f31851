/*
 * Resets the current account's password with an SMS code sent to the phone number prefilled from
 * AppConfig. onClick asks a ForgetPasswordPresenter for the code or the reset, and the presenter
 * answers through onCodeSent, onSuccess or showError. A sent code starts a countdown on the code
 * button. A successful reset saves the new password and pops back. The shared checks, the saving
 * and the change-account link come from ChangePasswordFragment.
 */
package com.DraleVik.module.user.fragment.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.CommonUtils;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.dialog.ToastUtil;
import com.DraleVik.module.AccountFragment;
import com.DraleVik.module.login.contract.ForgetPasswordContract;
import com.DraleVik.module.login.presenter.RegisterPresenter;
import com.DraleVik.module.login.timer.CodeCountDownTimer;

/**
 * 用绑定手机的验证码修改密码（General/MobileCode，General/MobilePassword）。
 */
public class ChangePhoneFragment extends AccountFragment implements View.OnClickListener,
        ForgetPasswordContract.ForgetPasswordView {

    private EditText phoneInput, verifyInput, passwordInput, againPasswordInput;
    private TextView verifyText, accountNameText;
    private RelativeLayout accountNameLayout;
    private CodeCountDownTimer timer;
    private ForgetPasswordContract.ForgetPasswordPresenter presenter;
    /**
     * Kept from the reset request until onSuccess, because that callback receives only a message
     * and savePassword still needs the password.
     */
    private String newPassword;

    public ChangePhoneFragment() {
        // The presenter field is assigned only in setPresenter. onClick and onDestroy call it, so
        // it must be set by then.
        new RegisterPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceHelper.getLayoutResourceId(getActivity(), "joy_frg_phone_changes_pwd"), container, false);
        bindViews(view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "id_frg_phone_change_phone_layout")));
        phoneInput = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "phoneET"));
        verifyInput = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "verifyET"));
        passwordInput = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "passwordET"));
        againPasswordInput = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "againPasswordET"));
        verifyText = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "verifyTv"));
        accountNameText = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_phone_change_pwd_account_name"));
        accountNameLayout = view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_phone_change_pwd_account_name_layout"));
        // The code goes to the bound phone.
        phoneInput.setText(AppConfig.phoneNumber);
        verifyText.setOnClickListener(this);
        view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "changesUserPasswordBtn")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_phone_change_pwd_back")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_phone_change_pwd_close")).setOnClickListener(this);
        ChangePasswordFragment.showChangeAccount(this, view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_phone_change_pwd_change_edit")));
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
        // Cancelling stops the countdown from touching verifyText after the view is gone. The null
        // check covers the case where no code was ever requested.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        presenter.unsubscribe();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Read on every click, including back and close, though only the two request branches use
        // it.
        String phone = phoneInput.getText().toString().trim();
        if (id == ResourceHelper.getIdResourceId(getActivity(), "verifyTv")) {
            // Only the code request checks the number's format; the reset branch below only checks
            // that it is not empty.
            if (!CommonUtils.isPhoneNumber(phone)) {
                ToastUtil.showToast(getActivity(), "手机号码格式有误");
                return;
            }
            presenter.sendCode(getActivity(), phone);
        } else if (id == ResourceHelper.getIdResourceId(getActivity(), "changesUserPasswordBtn")) {
            String code = verifyInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            // Checks run in the order phone, code, then the new password pair, and the first
            // failure shows its toast and stops.
            if (stringIsEmpty(phone, "手机号码不能为空") || stringIsEmpty(code, "验证码不能为空")
                    || !ChangePasswordFragment.checkNewPassword(this, password, againPasswordInput.getText().toString().trim())) {
                return;
            }
            newPassword = password;
            // The password is passed as typed (trimmed), not through ChangePasswordFragment.hash.
            presenter.resetPassword(getActivity(), phone, code, password);
        } else if (id == ResourceHelper.getIdResourceId(getActivity(), "l_phone_change_pwd_back")) {
            popFragment();
        } else if (id == ResourceHelper.getIdResourceId(getActivity(), "l_phone_change_pwd_close")) {
            exitActivity(getActivity());
        } else if (id == ResourceHelper.getIdResourceId(getActivity(), "l_phone_change_pwd_change_edit")) {
            ChangePasswordFragment.openChangeAccount(this);
        }
    }

    @Override
    public void setPresenter(ForgetPasswordContract.ForgetPasswordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String msg) {
        ToastUtil.showToast(getActivity(), msg);
        // Uses the password kept in onClick, so the stored login switches to it.
        ChangePasswordFragment.savePassword(getActivity(), newPassword);
        popFragment();
    }

    @Override
    public void onCodeSent(String msg) {
        ToastUtil.showToast(getActivity(), msg);
        // A new timer is created for each sent code and kept in the field so onDestroy can cancel
        // it.
        timer = new CodeCountDownTimer(verifyText, 60000, 1000);
        timer.start();
    }

    @Override
    public void showError(String error) {
        // Errors from both the code request and the reset arrive here and are shown as a plain
        // toast.
        ToastUtil.showToast(getActivity(), error);
    }
}
