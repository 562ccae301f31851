/*
 * Pairs the bind-phone view with its presenter. The view receives its presenter, the presenter
 * requests the SMS code and the bind, and results come back through onCodeSent, onBindSuccess or
 * onBindError.
 */
package com.DraleVik.module.user.contract;

import android.content.Context;

/**
 * 绑定手机：发送验证码，再用验证码把手机绑定到当前账号。
 */
public class BindPhoneContract {

    public interface BindPhoneView {
        void setPresenter(BindPhonePresenter presenter);

        void onBindSuccess(String tip);

        void onCodeSent(String tip);

        void onBindError(String error);
    }

    public interface BindPhonePresenter {
        void start();

        void stop();

        void requestVerifyCode(Context context, String phone);

        void bindPhone(Context context, String phone, String pwd, String code);
    }
}
