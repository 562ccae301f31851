/*
 * Runs the reset flow as two separate requests. Each is built by RequestParams, encrypted with
 * AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX and sent through ApiClient. Both replies are parsed
 * as CodeResult, and only its data string reaches the view, through onCodeSent or onSuccess.
 * Failures go to showError. Nothing here checks that sendCode ran before resetPassword, so the
 * view owns that order.
 */
package com.DraleVik.module.login.presenter;

import android.content.Context;

import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.HashUtil;
import com.DraleVik.module.login.contract.ForgetPasswordContract;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.net.api.RequestEncryptor;
import com.DraleVik.remote.bean.CodeResult;
import com.DraleVik.remote.params.RequestParams;
import com.google.gson.Gson;

import java.util.HashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Sends a code to a phone and then resets the password with it. Both calls share one subscriptions
 * set, which unsubscribe clears.
 */
public class RegisterPresenter implements ForgetPasswordContract.ForgetPasswordPresenter {

    private Subscription subscription;
    ForgetPasswordContract.ForgetPasswordView view;

    private CompositeSubscription subscriptions;

    public RegisterPresenter(ForgetPasswordContract.ForgetPasswordView view) {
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
    public void sendCode(Context context,String phone) {
        // "4" is passed as given, where SmsCodePresenter and VerifyCodePresenter pass "5" to the
        // same builder.
        HashMap<String, Object> params = RequestParams.sendCodeParams(context, phone, "4");
        String url = RequestEncryptor.encrypt(params, AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        subscription =  ApiClient.getInstance().sendCode(
                url,
                new ApiObserver( true, context,new ResponseCallback<String>() {
                    @Override
                    public void onError(String msg) {
                        view.showError(msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        CodeResult ret=new Gson().fromJson(response,CodeResult.class);
                        // Only the reply's data string is passed on; the rest of the CodeResult is
                        // dropped.
                        view.onCodeSent(ret.getData());

                    }

                }
                )
        );
        subscriptions.add(subscription);
    }

    @Override
    public void resetPassword(Context context, String phone, String code, String password) {
        // The new password is hashed as at login (password, then AppConfig.KEY_PREFIX, then
        // password), while phone and code go in unhashed.
        HashMap<String, Object> params = RequestParams.resetPasswordParams(context, phone,  code,HashUtil.hash(password+AppConfig.KEY_PREFIX+password));
        String url = RequestEncryptor.encrypt(params, AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        subscription =  ApiClient.getInstance().resetPassword(
                url,
                new ApiObserver( true, context,new ResponseCallback<String>() {
                    @Override
                    public void onError(String msg) {
                        view.showError(msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        CodeResult ret=new Gson().fromJson(response,CodeResult.class);
                        // onSuccess receives the data string, not a LoginResponse, so no login
                        // follows from this reply.
                        view.onSuccess(ret.getData());

                    }
                })
        );
        subscriptions.add(subscription);
    }


}
