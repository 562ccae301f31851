/*
 * Pairs a view that receives a LoginResponse or an error text with a presenter whose single login
 * call takes a Context, an account name and a password.
 */
package com.DraleVik.module.login.contract;

import android.content.Context;

import com.DraleVik.module.ActionCallback;
import com.DraleVik.module.ValueCallback;
import com.DraleVik.remote.bean.LoginResponse;

public class LoginAccountContract {

    public interface LoginAccountView extends ValueCallback<LoginAccountPresenter> {

        void onLoginSuccess(LoginResponse data);

        void showError(String error);

    }

    public interface LoginAccountPresenter extends ActionCallback {

        void login(Context context, String account, String password);

    }
}
