/*
 * Pairs a presenter that logs in by password, by code, or with no credentials at all with a view.
 * The view receives a LoginResponse on plain success, on phone binding or on account binding, or
 * else an error text.
 */
package com.DraleVik.module.login.contract;

import android.content.Context;

import com.DraleVik.module.ActionCallback;
import com.DraleVik.module.ValueCallback;
import com.DraleVik.remote.bean.LoginResponse;

public class PasswordContract {

    public interface PasswordView extends ValueCallback<PasswordPresenter> {

        void onSuccess(LoginResponse data);

        void showError(String error);


        void onPhoneBound(LoginResponse data);

        void onAccountBound(LoginResponse data);

    }

    public interface PasswordPresenter extends ActionCallback {

        void loginWithPassword(Context context, String account, String password);

        void loginWithCode(Context context, String account, String code);

        void quickLogin(Context context);
    }
}
