/*
 * Pairs a presenter that registers an account name and password with a view that gets the
 * resulting LoginResponse, the same type a login yields, or an error text.
 */
package com.DraleVik.module.login.contract;

import android.content.Context;

import com.DraleVik.module.ActionCallback;
import com.DraleVik.module.ValueCallback;
import com.DraleVik.remote.bean.LoginResponse;

public class RegisterContract {

    public interface RegisterView extends ValueCallback<RegisterPresenter> {

        void onRegisterSuccess(LoginResponse data);

        void showError(String error);

    }

    public interface RegisterPresenter extends ActionCallback {

        void register(Context context, String account, String password);

    }
}
