/*
 * Handles code login for LoginContract in two steps: requestCode asks ApiClient.sendCode to
 * deliver a code, and loginWithCode sends that code through ApiClient.verifyLogin. Both build
 * parameters with RequestParams, encrypt them with AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX and
 * add their Subscription to the composite that unsubscribe clears. A failed code request shows a
 * Toast, while a failed login goes to the view's showError. A successful login parses a
 * LoginResponse, stores the code as its password and calls onLoginSuccess.
 */
package com.DraleVik.module.login.presenter;

import android.content.Context;
import android.widget.Toast;

import com.DraleVik.config.AppConfig;
import com.DraleVik.module.login.contract.LoginContract;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.net.api.RequestEncryptor;
import com.DraleVik.remote.bean.CodeResult;
import com.DraleVik.remote.bean.LoginResponse;
import com.DraleVik.remote.params.RequestParams;
import com.google.gson.Gson;

import java.util.HashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class VerifyCodePresenter implements LoginContract.LoginPresenter {
    private Subscription subscription;

    private CompositeSubscription subscriptions;
    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    private LoginContract.LoginView view;

    public VerifyCodePresenter(LoginContract.LoginView view) {
        this.view = view;
        this.view.setPresenter(this);
        // Created after setPresenter, so the view must not start a request from inside
        // setPresenter.
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void requestCode(Context context,String account) {
        // "5" is the same value SmsCodePresenter passes to this builder.
        HashMap<String, Object> params = RequestParams.sendCodeParams(context, account, "5");
        String url = RequestEncryptor.encrypt(params, AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        subscription = ApiClient.getInstance().sendCode(
                url,
                new ApiObserver( true, context,new ResponseCallback<String>() {
                    @Override
                    public void onError(String msg) {
                        // The captured context argument shows the Toast; the view is not told of
                        // this failure.
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String response) {
                        CodeResult ret=new Gson().fromJson(response,CodeResult.class);
                        // Only the data string of the CodeResult reaches showCodeSent.
                        view.showCodeSent(ret.getData());
                    }
                })
        );
        subscriptions.add(subscription);
    }

    @Override
    public void loginWithCode(Context context,String account, String code) {
        // "0" is passed as given; the presenters with loginWithCode pass "1".
        HashMap<String, Object> params = RequestParams.verifyCodeParams(context, account, code, "0");
        String url = RequestEncryptor.encrypt(params, AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        subscription = ApiClient.getInstance().verifyLogin(
                url,
                new ApiObserver( true, context,new ResponseCallback<String>() {
                    @Override
                    public void onError(String msg) {
                        view.showError(msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        LoginResponse resp=new Gson().fromJson(response,LoginResponse.class);

                        // The code is attached as the password, so the view gets the one-time code
                        // rather than a typed password.
                        resp.setPassword(code);
                        view.onLoginSuccess(resp);
                    }
                })
        );
        subscriptions.add(subscription);
    }
}
