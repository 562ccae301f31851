/*
 * Pairs a presenter that sends a code to a phone number with a view whose only feedback is an
 * error text.
 */
package com.DraleVik.module.login.contract;

import android.content.Context;

import com.DraleVik.module.ActionCallback;
import com.DraleVik.module.ValueCallback;

public class VerifyCodeContract {
    public interface VerifyCodeView extends ValueCallback<VerifyCodePresenter> {

        void showError(String error);
    }

    public interface VerifyCodePresenter extends ActionCallback {

        void sendCode(Context context, String phone);
    }
}
