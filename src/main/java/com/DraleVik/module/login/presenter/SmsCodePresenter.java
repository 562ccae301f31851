/*
 * Asks the server to send a verification code for VerifyCodeContract. sendCode builds
 * sendCodeParams with "5", encrypts them with AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX and
 * sends them through ApiClient.sendCode. A failure is shown as a short Toast on the given context
 * rather than through the view. A success passes the reply's data string to the view's showError.
 * The request is tracked in the composite that unsubscribe clears.
 */
package com.DraleVik.module.login.presenter;

import android.content.Context;
import android.widget.Toast;

import com.DraleVik.config.AppConfig;
import com.DraleVik.module.login.contract.VerifyCodeContract;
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

public class SmsCodePresenter implements VerifyCodeContract.VerifyCodePresenter {

    private VerifyCodeContract.VerifyCodeView view;
    private Subscription subscription;
    private CompositeSubscription subscriptions;

    public SmsCodePresenter(VerifyCodeContract.VerifyCodeView view) {
        this.view = view;
        this.view.setPresenter(this);
        // Created after setPresenter, so the view must not call sendCode from inside setPresenter.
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
    public void sendCode(Context context,String account) {
        HashMap<String, Object> params = RequestParams.sendCodeParams(context, account, "5");
        String url = RequestEncryptor.encrypt(params, AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        subscription = ApiClient.getInstance().sendCode(
                url,
                new ApiObserver( true, context,new ResponseCallback<String>() {
                    @Override
                    public void onError(String msg) {
                        // context is the captured argument, so the Toast uses whatever Context the
                        // caller passed to sendCode.
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String response) {
                        CodeResult ret=new Gson().fromJson(response,CodeResult.class);
                        // Only the data string of the parsed CodeResult reaches the view.
                        view.showError(ret.getData());
                    }
                })
        );
        subscriptions.add(subscription);
    }
}
