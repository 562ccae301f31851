/*
 * Registers an account through RegisterContract. register hashes the password, builds parameters
 * with oneKeyLoginParams and a fixed 1, encrypts them with AppConfig.KEY_PREFIX +
 * AppConfig.KEY_SUFFIX and sends them with ApiClient.register. On success the reply is parsed as a
 * LoginResponse, given the plain password and passed to onRegisterSuccess. On failure the message
 * goes to showError. The Subscription is kept in the composite that unsubscribe clears.
 */
package com.DraleVik.module.login.presenter;

import android.content.Context;

import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.HashUtil;
import com.DraleVik.module.login.contract.RegisterContract;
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

public class CodeLoginPresenter implements RegisterContract.RegisterPresenter {

    private RegisterContract.RegisterView view;
    private Subscription subscription;
    private CompositeSubscription subscriptions;

    public CodeLoginPresenter(RegisterContract.RegisterView view) {
        this.view = view;
        this.view.setPresenter(this);
        // Created after setPresenter, so the view must not call register from inside setPresenter.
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
    public void register(Context context,String account, String password) {
        // The hash matches the login presenters: password, then AppConfig.KEY_PREFIX, then
        // password; for 1234 that is 1234, the prefix, then 1234.
        HashMap<String, Object> params = RequestParams.oneKeyLoginParams(context, account, HashUtil.hash(password + AppConfig.KEY_PREFIX + password),1);
        String url = RequestEncryptor.encrypt(params, AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        subscription = ApiClient.getInstance().register(
                url,
                new ApiObserver<String>(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onError(String msg) {
                        view.showError(msg);
                    }

                    @Override
                    public void onSuccess(String s) {
                        LoginResponse resp=new Gson().fromJson(s,LoginResponse.class);
                        // password is the captured argument, so the view gets the typed text and
                        // not the hash that was sent.
                        resp.setPassword(password);
                        view.onRegisterSuccess(resp);
                    }
                })
        );
        subscriptions.add(subscription);
    }
}
