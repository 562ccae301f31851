/*
 * Presenter for binding a phone to the logged-in user. Its constructor hands itself to the view.
 * requestVerifyCode and bindPhone each encrypt their parameters with the shared key, post them,
 * and keep the subscription in one CompositeSubscription until stop clears it. Successes pass the
 * server's CodeResult message to the view.
 */
package com.DraleVik.module.user.presenter;

import android.content.Context;

import com.DraleVik.config.AppConfig;
import com.DraleVik.module.user.contract.BindPhoneContract;
import com.DraleVik.remote.bean.CodeResult;
import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.net.api.RequestEncryptor;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.params.RequestParams;
import com.DraleVik.user.UserManager;
import com.google.gson.Gson;

import rx.subscriptions.CompositeSubscription;

/**
 * Presenter of the bind-phone screen: sends the SMS code (General/MobileCode) and binds the phone
 * to the current user (General/BindMobile). The constructor registers it with the view.
 */
public class BindPhoneController implements BindPhoneContract.BindPhonePresenter {

    /** The code type of a phone bind; unbind sends "3", password reset "4", login "5". */
    private static final String CODE_TYPE_BIND = "2";

    private final BindPhoneContract.BindPhoneView view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public BindPhoneController(BindPhoneContract.BindPhoneView view) {
        this.view = view;
        // Registration happens in the constructor, so creating the controller is enough to wire it
        // to the view, which must be ready to accept it at that point.
        this.view.setPresenter(this);
    }

    /**
     * Nothing loads when the screen starts; requests begin only from calls made by the view.
     */
    @Override
    public void start() {

    }

    @Override
    public void stop() {
        // clear, unlike unsubscribe, leaves the composite usable, so requests made after stop are
        // still tracked.
        subscriptions.clear();
    }

    @Override
    public void requestVerifyCode(Context context, String phone) {
        // The phone is passed without checks here, so any format check belongs to the caller.
        String encryptData = RequestEncryptor.encrypt(RequestParams.sendCodeParams(context, phone, CODE_TYPE_BIND),
                AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        subscriptions.add(ApiClient.getInstance().sendCode(encryptData,
                new ApiObserver(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onError(String msg) {
                        // A failed code request lands in onBindError too, so the view cannot tell
                        // it apart from a failed bind by the callback alone.
                        view.onBindError(msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        view.onCodeSent(new Gson().fromJson(data, CodeResult.class).getMessage());
                    }
                })));
    }

    @Override
    public void bindPhone(Context context, String phone, String pwd, String code) {
        // The user id is read at call time, so the bind goes to whoever is logged in when it is
        // requested. pwd is sent as given, with no hashing here.
        String userCode = UserManager.getInstance().getUser().getUid();
        String encryptData = RequestEncryptor.encrypt(RequestParams.bindMobileParams(context, phone, pwd, code, userCode),
                AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        subscriptions.add(ApiClient.getInstance().bindMobile(encryptData, userCode,
                new ApiObserver(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onError(String msg) {
                        view.onBindError(msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        view.onBindSuccess(new Gson().fromJson(data, CodeResult.class).getMessage());
                    }
                })));
    }
}
