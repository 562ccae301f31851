/*
 * Removes the phone number from the account using an SMS verification code. The phone field is
 * prefilled from AppConfig.phoneNumber. Sending a code moves focus to the code input, and a
 * 60-second countdown on the send view starts only after the presenter reports the code as sent.
 * Submitting stores the phone number and current password in fields, because onUnbindSuccess later
 * uses them through saveUserAccount to re-save the login. After that, a dialog offers binding an
 * account or a phone depending on AppConfig.canChangeAccount. The presenter is a LoginPresenter
 * that reaches this fragment through setPresenter, and the countdown is cancelled in onDestroy.
 */
package com.DraleVik.module.user.fragment.account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.CommonUtils;
import com.DraleVik.dialog.DialogManager;
import com.DraleVik.dialog.ViewUtil;
import com.DraleVik.dialog.PrefsHelper;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.dialog.ToastUtil;
import com.DraleVik.module.AccountFragment;
import com.DraleVik.module.login.timer.CodeCountDownTimer;
import com.DraleVik.module.user.contract.unbindphone.UnbindPhonePresenter;
import com.DraleVik.module.user.contract.unbindphone.UnbindPhoneView;
import com.DraleVik.module.user.presenter.LoginPresenter;
import com.DraleVik.user.LoginUser;
import com.DraleVik.user.UserManager;

public class UnbindPhoneFragment extends AccountFragment implements View.OnClickListener, UnbindPhoneView {

    private Button unbindButton;
    private TextView verifyTextView;
    private EditText phoneInput, verifyInput;
    private CodeCountDownTimer countDownTimer;
    private UnbindPhonePresenter presenter;
    /**
     * Set by submitUnbind and read after a successful unbind. saveUserAccount takes its password
     * from here and onUnbindSuccess passes the phone number on.
     */
    private String phone, password;

    public UnbindPhoneFragment() {
        // The presenter is not kept here. The presenter field is set only by setPresenter, and
        // onResume calls start on it.
        new LoginPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceHelper.getResourceId(getActivity(), "joy_frg_unbunding_user_phone", "layout"),
                container, false);
        bindViews(view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "id_frg_unbinding_user_phone_layout")));

        unbindButton = view.findViewById(ResourceHelper.getResourceId(getActivity(), "unbindingPhoneBtn", "id"));
        verifyTextView = view.findViewById(ResourceHelper.getResourceId(getActivity(), "verifyTv", "id"));
        phoneInput = view.findViewById(ResourceHelper.getResourceId(getActivity(), "phoneET", "id"));
        verifyInput = view.findViewById(ResourceHelper.getResourceId(getActivity(), "verifyET", "id"));
        phoneInput.setText(AppConfig.phoneNumber);
        unbindButton.setOnClickListener(this);
        verifyTextView.setOnClickListener(this);

        view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_unbind_phone_back")).setOnClickListener(this);
        view.findViewById(ResourceHelper.getIdResourceId(getActivity(), "l_unbind_phone_close")).setOnClickListener(this);


        ViewUtil.applyFont(unbindButton);
        ViewUtil.applyFont(verifyTextView);
        ViewUtil.applyFont(phoneInput);
        ViewUtil.applyFont(verifyInput);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown is cancelled on destroy so it stops updating the send view once the
        // fragment is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        presenter.clear();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getResourceId(getActivity(), "unbindingPhoneBtn", "id")) {
            submitUnbind();
        } else if (v.getId() == ResourceHelper.getResourceId(getActivity(), "verifyTv", "id")) {
            sendVerifyCode();
        } else if (v.getId() == ResourceHelper.getResourceId(getActivity(), "l_unbind_phone_back", "id")) {
            popFragment();
        } else if (v.getId() == ResourceHelper.getResourceId(getActivity(), "l_unbind_phone_close", "id")) {
            exitActivity(getActivity());
        }
    }

    private void sendVerifyCode() {
        String phone = phoneInput.getText().toString().trim();
        // Only the number's format is checked here. The countdown is not started until onCodeSent.
        if (!CommonUtils.isPhoneNumber(phone)) {
            ToastUtil.showToast(getActivity(), "手机号码格式有误");
            return;
        }
        presenter.sendCode(getActivity(), phone);
        // Focus moves to the code input right after the request, and the soft keyboard is forced
        // open so the code can be typed at once.
        verifyInput.setFocusable(true);
        verifyInput.setFocusableInTouchMode(true);
        verifyInput.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(verifyInput, InputMethodManager.SHOW_FORCED);

    }

    private void submitUnbind() {
        phone = phoneInput.getText().toString().trim();
        String code = verifyInput.getText().toString().trim();
        // The password is read before validation, so it is captured even when the submit stops on
        // an empty or badly formatted field.
        password = UserManager.getInstance().getUser().getPwd();
        // Checks run in order: empty phone, empty code, then phone format, and only the first
        // failing check gives a message.
        if (stringIsEmpty(phone, "手机号码不能为空") || stringIsEmpty(code, "验证码不能为空")) {
            return;
        }
        if (!CommonUtils.isPhoneNumber(phone)) {
            ToastUtil.showToast(getActivity(), "手机号码格式有误");
            return;
        }
        presenter.unbind(getActivity(), phone, code);
    }


    @Override
    public void onUnbindSuccess(String msg, String result) {
        ToastUtil.showToast(getActivity(), msg);
        // The login is re-saved before the dialog, so the saved account is updated whether the
        // user then binds or cancels.
        saveUserAccount(phone);
        //绑定弹框
        if (AppConfig.canChangeAccount) {
            DialogManager.showEmulatorConfirm(getActivity(),
                    "为了您的账号安全，请尽快绑定您的账号。一旦丢失，概不负责。",
                    new DialogManager.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            ChangeAccountFragment changeAccountFragment = new ChangeAccountFragment();
                            replaceFragmentToAccountActivity(changeAccountFragment, true);
                        }

                        @Override
                        public void onCancel() {
                            popFragment();
                        }
                    }, "立即绑定", "取消", true);
        } else {
            DialogManager.showEmulatorConfirm(getActivity(),
                    "为了您的账号安全，请尽快绑定您的手机，一旦丢失，概不负责。",
                    new DialogManager.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();
                            replaceFragmentToAccountActivity(bindPhoneFragment, true);
                        }

                        @Override
                        public void onCancel() {
                            popFragment();
                        }
                    }, "立即绑定", "取消", true);
        }

    }

    /**
     * Overwrites the saved login as userName plus password with the stored uid. name is the
     * phone and is saved only when non-empty.
     */
    private void saveUserAccount(String name) {
        //覆盖并更新
        LoginUser user = null;
        // Both branches save AppConfig.userName with the uid from readUser(). They differ only in
        // the password source: the field captured at submit, or a fresh read from the current user
        // when that is empty.
        if (!TextUtils.isEmpty(password)) {
            UserManager.getInstance().saveUser(AppConfig.userName, password,
                    UserManager.getInstance().readUser().getUid());
            user = new LoginUser(AppConfig.userName, password, LoginUser.LoginType.ACCOUNT_PWD);
        } else {
            UserManager.getInstance().saveUser(AppConfig.userName, UserManager.getInstance().getUser().getPwd(),
                    UserManager.getInstance().readUser().getUid());
            user = new LoginUser(AppConfig.userName, UserManager.getInstance().getUser().getPwd(), LoginUser.LoginType.ACCOUNT_PWD);
        }
        // The same name and password are also written through PrefsHelper as an
        // account-and-password login.
        PrefsHelper.saveLoginUser(getActivity(), user);
        if (!TextUtils.isEmpty(name)) {
            PrefsHelper.savePhone(name);
        }
    }

    @Override
    public void onCodeSent(String msg) {
        ToastUtil.showToast(getActivity(), msg);
        // 60000 ms in 1000 ms ticks gives 60 ticks on the send view. A new timer object is
        // assigned to the field on each successful send.
        countDownTimer = new CodeCountDownTimer(verifyTextView,
                60000L, 1000L);
        countDownTimer.start();
    }

    @Override
    public void onCodeFailed(String errMsg) {
        ToastUtil.showToast(getActivity(), errMsg);
    }

    @Override
    public void setPresenter(UnbindPhonePresenter presenter) {
        this.presenter = presenter;
    }
}
