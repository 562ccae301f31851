/*
 * Sends the requests behind the phone-unbinding screen: a verification code, then the unbind
 * itself. Each call builds its params with RequestParams, encrypts them and posts them through
 * ApiClient. Results come back through ApiObserver to the UnbindPhoneView given to the
 * constructor. Every subscription is collected so that clear cancels any that are still pending.
 */
package com.DraleVik.module.user.presenter;

import android.content.Context;

import com.DraleVik.config.AppConfig;
import com.DraleVik.module.user.contract.unbindphone.UnbindPhonePresenter;
import com.DraleVik.module.user.contract.unbindphone.UnbindPhoneView;
import com.DraleVik.remote.bean.CodeResult;
import com.DraleVik.remote.bean.LoginResult;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.net.api.RequestEncryptor;
import com.DraleVik.remote.params.RequestParams;
import com.DraleVik.user.UserManager;
import com.google.gson.Gson;

import java.util.HashMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class LoginPresenter implements UnbindPhonePresenter {
    @Override
    public void start() {

    }

    /**
     * Created in the constructor and kept for the presenter's whole life. clear empties it, but it
     * can still accept new requests afterwards.
     */
    private CompositeSubscription subscriptions;

    @Override
    public void clear() {
        subscriptions.clear();
    }

    /**
     * Holds only the most recent request. Cancelling goes through subscriptions instead.
     */
    private Subscription subscription;

    UnbindPhoneView view;

    public LoginPresenter(UnbindPhoneView view) {
        this.view = view;
        // The view receives a reference back to this presenter as soon as the presenter is built.
        this.view.setPresenter(this);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void unbind(final Context context, String phone, String code) {
        // Assumes UserManager already holds a user. Its uid goes into the encrypted params and is
        // also passed separately to unbindMobile.
        String uid = UserManager.getInstance().getUser().getUid();

        HashMap<String, Object> params = RequestParams.unbindMobileParams(context, phone, code, uid);

        // Both requests are encrypted with the SDK's request key.
        String key = AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX;

        String postBody = RequestEncryptor.encrypt(params, key);

        subscription = ApiClient.getInstance().unbindMobile(postBody, uid, new ApiObserver(true, context, new ResponseCallback<String>() {

            @Override
            public void onError(String msg) {
                // Unbind failures are reported through the same view callback as code-sending
                // failures.
                view.onCodeFailed(msg);
            }

            @Override
            public void onSuccess(String data) {
                // A state of 0 means bound and sets the matching AppConfig flag to true. Any other
                // value, such as 1, sets it to false.
                LoginResult loginResult = new Gson().fromJson(data, LoginResult.class);

                if (loginResult.getBindPhoneState() == 0) {
                    AppConfig.phoneBound = true;
                } else {
                    AppConfig.phoneBound = false;
                }

                if (loginResult.getRealNameState() == 0) {
                    AppConfig.realNameBound = true;
                } else {
                    AppConfig.realNameBound = false;
                }

                // The view receives the refreshed user info and token only after both flags are
                // updated.
                view.onUnbindSuccess(loginResult.getUserInfo(), loginResult.getToken());
            }
        }));
        subscriptions.add(subscription);
    }

    @Override
    public void sendCode(final Context context, String phone) {
        // The literal "3" is passed to sendCodeParams unchanged.
        HashMap<String, Object> params = RequestParams.sendCodeParams(context, phone, "3");

        String key = AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX;

        String postBody = RequestEncryptor.encrypt(params, key);
        subscription = ApiClient.getInstance().postSendCode(postBody, new ApiObserver(true, context, new ResponseCallback<String>() {
            @Override
            public void onError(String msg) {
                view.onCodeFailed(msg);
            }

            @Override
            public void onSuccess(String data) {
                CodeResult codeResult = new Gson().fromJson(data, CodeResult.class);
                // The server's message text is passed to the view as-is.
                view.onCodeSent(codeResult.getMessage());
            }
        }));
        subscriptions.add(subscription);
    }


}
