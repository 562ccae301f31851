/*
 * Describes login by phone code. The presenter requests a code for a phone number and later logs
 * in with that phone and code. The view is told that the code was sent, that login succeeded, or
 * that an error occurred.
 */
package com.DraleVik.module.login.contract;

import android.content.Context;

import com.DraleVik.module.ActionCallback;
import com.DraleVik.module.ValueCallback;
import com.DraleVik.remote.bean.LoginResponse;

public class LoginContract {

    public interface LoginView extends ValueCallback<LoginPresenter> {

        void onLoginSuccess(LoginResponse data);

        void showCodeSent(String data);

        void showError(String error);

    }

    public interface LoginPresenter extends ActionCallback {

        void requestCode(Context context, String phone);

        void loginWithCode(Context context, String phone, String code);

    }
}
