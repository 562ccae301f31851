/*
 * Runs the three logins of the password contract (password, code and quick login) and hands each
 * parsed reply back to the view. Every request follows one path: RequestParams builds a map,
 * RequestEncryptor turns it into a string with the key AppConfig.KEY_PREFIX +
 * AppConfig.KEY_SUFFIX, ApiClient sends it, and an anonymous ResponseCallback handles the reply.
 * Each Subscription goes into the shared CompositeSubscription, so unsubscribe cancels whatever is
 * still running. Every failure calls ErrorReporter.start(5) and every success calls
 * ErrorReporter.stop().
 */
package com.DraleVik.module.login.presenter;

import android.content.Context;
import android.util.Log;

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

import java.security.SecureRandom;
import java.util.HashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class AccountLoginPresenter implements  PasswordContract.PasswordPresenter{

    private PasswordContract.PasswordView view;

    private Subscription subscription;

    /**
     * Holds the Subscription of every request started here; it is created once in the constructor
     * and is only cleared, never replaced.
     */
    private CompositeSubscription subscriptions;

    public AccountLoginPresenter(PasswordContract.PasswordView view) {
        this.view = view;
        // subscriptions is assigned only after setPresenter returns, so the view must not start a
        // request from inside setPresenter.
        this.view.setPresenter(this);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear() cancels pending requests but leaves the composite open, so requests made after
        // unsubscribe are still tracked.
        subscriptions.clear();
    }

    @Override
    public void loginWithPassword(Context context, String account, String password) {
        // loginParams gets only the hash of the password; for password abc the hashed text is abc,
        // then AppConfig.KEY_PREFIX, then abc again.
        HashMap<String, Object> params = RequestParams.loginParams(context, account, HashUtil.hash(password + AppConfig.KEY_PREFIX + password));
        String url = RequestEncryptor.encrypt(params, AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        subscription = ApiClient.getInstance().login(url,
                new ApiObserver<String>(false,context, new ResponseCallback<String>() {
                            @Override
                            public void onError(String msg) {
                                view.showError(msg);
                                ErrorReporter.start(5);
                            }

                            @Override
                            public void onSuccess(String response) {
                                ErrorReporter.stop();
                                LoginResponse resp = new Gson().fromJson(response, LoginResponse.class);
                                // The plain password, not the hash that was sent, is put on the
                                // response, so the view gets what the user typed.
                                resp.setPassword(password);
                                view.onSuccess(resp);
                            }
                        }
                ));
        subscriptions.add(subscription);
    }

    @Override
    public void loginWithCode(Context context, String account, String code) {
        HashMap<String, Object> params = RequestParams.verifyCodeParams(context, account, code, "1");
        String url = RequestEncryptor.encrypt(params, AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        subscription = ApiClient.getInstance().verifyLogin(
                url,
                new ApiObserver<String>(false,context, new ResponseCallback<String>() {
                    @Override
                    public void onError(String msg) {
                        view.showError(msg);
                        ErrorReporter.start(5);
                    }

                    @Override
                    public void onSuccess(String response) {
                        ErrorReporter.stop();
                        LoginResponse resp = new Gson().fromJson(response, LoginResponse.class);
                        // The code is stored in the password field, so the view gets it where a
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
        // Only context-derived parameters are sent; no account or secret is given.
        HashMap<String, Object> params = RequestParams.contextParams(context);
        String url = RequestEncryptor.encrypt(params, AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        subscription = ApiClient.getInstance().quickLogin(
                url,
                new ApiObserver( false,context, new ResponseCallback<String>() {
                    @Override
                    public void onError(String msg) {
                        // Unlike the other two requests, a quick-login failure is only logged and
                        // passed to ErrorReporter; the view gets no callback.
                        Log.i("快速登录", "onError: "+msg);
                        ErrorReporter.start(5);
                    }

                    @Override
                    public void onSuccess(String response) {
                        ErrorReporter.stop();
                        LoginResponse resp = new Gson().fromJson(response, LoginResponse.class);
                        resp.setLoginType("1");
                        int state = resp.getState();
                        // state 0 gets a random six-digit password, 1 and others go to their own view callbacks
                        if (state == 0) {
                            // nextInt(900000) returns 0 to 899999, so adding 100000 gives 100000
                            // to 999999: 0 becomes 100000 and 899999 becomes 999999.
                            String password = (new SecureRandom().nextInt(900000) + 100000) + "";
                            resp.setPassword(password);
                            view.onSuccess(resp);
                        }
                        else if(state==1){
                            view.onPhoneBound(resp);
                        }
                        else {

                            // Any state other than 0 and 1, negatives included, ends up here.
                            view.onAccountBound(resp);
                        }
                    }
                })
        );
        subscriptions.add(subscription);
    }


}
