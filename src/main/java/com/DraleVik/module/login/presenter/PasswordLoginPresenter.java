/*
 * Logs in with an account and a password for LoginAccountContract. login hashes the password,
 * builds loginParams, encrypts them with AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX and sends
 * them through ApiClient.login. The callback parses a LoginResponse, puts the plain password on it
 * and calls onLoginSuccess, or passes the error message to showError. Unlike AccountLoginPresenter
 * it never calls ErrorReporter. Each request is held in the composite that unsubscribe clears.
 */
package com.DraleVik.module.login.presenter;

import android.content.Context;

import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.HashUtil;
import com.DraleVik.module.login.contract.LoginAccountContract;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.net.api.RequestEncryptor;
import com.DraleVik.remote.bean.LoginResponse;
import com.DraleVik.remote.params.RequestParams;
import com.google.gson.Gson;

import java.util.HashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PasswordLoginPresenter implements  LoginAccountContract.LoginAccountPresenter{

    private LoginAccountContract.LoginAccountView view;

    private Subscription subscription;

    private CompositeSubscription subscriptions;

    public PasswordLoginPresenter(LoginAccountContract.LoginAccountView view) {
        this.view = view;
        this.view.setPresenter(this);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    @Override
    public void login(Context context, String account, String password) {
        // Only the hash leaves here; for 1234 the hashed text is 1234, then AppConfig.KEY_PREFIX,
        // then 1234.
        HashMap<String, Object> params = RequestParams.loginParams(context, account, HashUtil.hash(password + AppConfig.KEY_PREFIX + password));
        String url = RequestEncryptor.encrypt(params, AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        subscription = ApiClient.getInstance().login(
                url,
                new ApiObserver<String>(true,context,new ResponseCallback<String>() {
                    @Override
                    public void onError(String msg) {
                        view.showError(msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        LoginResponse resp = new Gson().fromJson(response, LoginResponse.class);
                        // password is the captured method argument, so the view sees the typed
                        // value.
                        resp.setPassword(password);
                        view.onLoginSuccess(resp);

                    }
                })
        );
        subscriptions.add(subscription);
    }
}
