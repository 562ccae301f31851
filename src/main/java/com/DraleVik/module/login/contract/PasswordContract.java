package com.DraleVik.module.login.contract;

import android.content.Context;

import com.DraleVik.module.ActionCallback;
import com.DraleVik.module.ValueCallback;
import com.DraleVik.remote.bean.LoginResponse;

public class PasswordContract {

    public interface PasswordView extends ValueCallback<PasswordPresenter> {

        void onSuccess(LoginResponse data);

        void showError(String error);


        void onCodeSent(LoginResponse data);

        void onFailure(LoginResponse data);

    }

    public interface PasswordPresenter extends ActionCallback {

        void changePassword(Context context, String phone, String newPassword);

        void verifyPassword(Context context, String phone, String password);

        void init(Context context);
    }
}
