/*
 * Implements the same PasswordContract as AccountLoginPresenter, with the same three requests and
 * parameter builders. Here every failure goes to the view's showError, and ErrorReporter is only
 * stopped, never started. Each request encrypts its parameters with AppConfig.KEY_PREFIX +
 * AppConfig.KEY_SUFFIX and sends them through ApiClient. On success it parses a LoginResponse and
 * calls onSuccess. Each ApiObserver gets true where the other presenter passes false. All
 * Subscriptions go into one composite that unsubscribe clears.
 */
package com.DraleVik.module.login.presenter;

import android.content.Context;

import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.HashUtil;
import com.DraleVik.module.login.contract.PasswordContract;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.net.api.RequestEncryptor;
import com.DraleVik.remote.bean.LoginResponse;
import com.DraleVik.remote.params.RequestParams;
import com.DraleVik.scheduler.ErrorReporter;
import com.google.gson.Gson;

import java.util.HashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ThirdPartyLoginPresenter implements PasswordContract.PasswordPresenter {

    private PasswordContract.PasswordView view;

    private Subscription subscription;

    private CompositeSubscription subscriptions;

    public ThirdPartyLoginPresenter(PasswordContract.PasswordView view) {
        this.view = view;
        this.view.setPresenter(this);
        // Assigned after setPresenter, so no request may start from inside that call.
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
    public void loginWithPassword(Context context, String account, String password) {
        // The hash input is password, AppConfig.KEY_PREFIX, password: for abc, that is abc
        // followed by the prefix and abc again.
        HashMap<String, Object> params = RequestParams.loginParams(context, account, HashUtil.hash(password + AppConfig.KEY_PREFIX + password));
        String url = RequestEncryptor.encrypt(params, AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        subscription = ApiClient.getInstance().login(url,
                new ApiObserver<String>(true,context, new ResponseCallback<String>() {
                            @Override
                            public void onError(String msg) {
                                view.showError(msg);
                            }

                            @Override
                            public void onSuccess(String response) {
                                // stop() runs before parsing, so it has already been called even
                                // if the reply cannot be parsed.
                                ErrorReporter.stop();
                                LoginResponse resp = new Gson().fromJson(response, LoginResponse.class);
                                // The captured plain password, not the hash, is handed to the
                                // view.
                                resp.setPassword(password);
                                view.onSuccess(resp);
                            }
                        }
                ));
        subscriptions.add(subscription);
    }

    @Override
    public void loginWithCode(Context context, String account, String code) {
        // "1" is the same value AccountLoginPresenter passes for this request.
        HashMap<String, Object> params = RequestParams.verifyCodeParams(context, account, code, "1");
        String url = RequestEncryptor.encrypt(params, AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        subscription = ApiClient.getInstance().verifyLogin(
                url,
                new ApiObserver<String>(true,context, new ResponseCallback<String>() {
                    @Override
                    public void onError(String msg) {
                        view.showError(msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        ErrorReporter.stop();
                        LoginResponse resp = new Gson().fromJson(response, LoginResponse.class);
                        // The code is stored in the password field, so the view finds it where a
                        // typed password would be.
                        resp.setPassword(code);
                        view.onSuccess(resp);
                    }
                })
        );
        subscriptions.add(subscription);
    }

    @Override
    public void quickLogin(Context context) {
        HashMap<String, Object> params = RequestParams.contextParams(context);
        String url = RequestEncryptor.encrypt(params, AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        subscription = ApiClient.getInstance().quickLogin(
                url,
                new ApiObserver( true, context,new ResponseCallback<String>() {
                    @Override
                    public void onError(String msg) {
                        view.showError(msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        ErrorReporter.stop();
                        LoginResponse resp = new Gson().fromJson(response, LoginResponse.class);
                        // With no user password, an empty one is set; state is never read, so
                        // every reply reaches onSuccess, unlike AccountLoginPresenter, which
                        // branches on it.
                        resp.setPassword("");
                        resp.setLoginType("1");
                        view.onSuccess(resp);
                    }
                })
        );
        subscriptions.add(subscription);
    }


}
