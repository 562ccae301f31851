/*
 * Defines both sides of a password reset by phone. The presenter sends a code, then submits the
 * phone, code and new password. The view is told that a code was sent, that the reset succeeded,
 * or that an error occurred.
 */
package com.DraleVik.module.login.contract;

import android.content.Context;

import com.DraleVik.module.ActionCallback;
import com.DraleVik.module.ValueCallback;

public class ForgetPasswordContract {
    public interface ForgetPasswordPresenter extends ActionCallback {

        void sendCode(Context context, String phone);

        void resetPassword(Context context, String phone, String code, String newPassword);
    }

    public interface ForgetPasswordView extends ValueCallback<ForgetPasswordPresenter> {

        void onSuccess(String msg);

        void onCodeSent(String msg);

        void showError(String error);
    }
}
