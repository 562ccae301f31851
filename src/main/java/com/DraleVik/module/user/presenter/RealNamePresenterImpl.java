/*
 * Each request takes the current user's uid, builds the parameter map through RequestParams,
 * encrypts it with the joined AppConfig key and posts it through ApiClient. The returned
 * subscription is parked in one shared CompositeSubscription. The ApiObserver wrapper unwraps the
 * server envelope and hands the Data text to an anonymous callback, which parses it into
 * RealNameResult and updates the view. clear() should run when the screen goes away, so that
 * pending answers stop reaching the view.
 */
package com.DraleVik.module.user.presenter;

import android.content.Context;

import com.DraleVik.config.AppConfig;
import com.DraleVik.module.user.contract.realname.RealNamePresenter;
import com.DraleVik.module.user.contract.realname.RealNameView;
import com.DraleVik.remote.bean.RealNameResult;
import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.net.api.RequestEncryptor;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.params.RequestParams;
import com.DraleVik.sdk.JoySdk;
import com.DraleVik.user.UserManager;
import com.google.gson.Gson;

import rx.subscriptions.CompositeSubscription;

/**
 * Presenter of the real-name screen: reads the stored real name (General/UserReal) and submits a
 * new one (General/RealName). The constructor registers it with the view.
 */
public class RealNamePresenterImpl implements RealNamePresenter {

    private final RealNameView view;
    /**
     * clear() unsubscribes every request held here but leaves the composite usable, so the
     * presenter can still send after clear().
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public RealNamePresenterImpl(RealNameView view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void clear() {
        subscriptions.clear();
    }

    @Override
    public void loadRealNameInfo(Context context) {
        // getUser() is dereferenced directly, so a logged-in user is required. The uid goes both
        // into the encrypted parameters and, in plain form, into the uid form field.
        String userCode = UserManager.getInstance().getUser().getUid();
        String encryptData = RequestEncryptor.encrypt(RequestParams.userCodeParams(context, userCode),
                AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        subscriptions.add(ApiClient.getInstance().userReal(encryptData, userCode,
                new ApiObserver(false, context, new ResponseCallback<String>() {
                    @Override
                    public void onError(String msg) {
                        view.showWarning(msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        // data is the JSON text of Data, mapped by field name onto RealNameResult.
                        RealNameResult result = new Gson().fromJson(data, RealNameResult.class);
                        view.fillNameAndId(result.getRealName(), result.getIDCard());
                    }
                })));
    }

    @Override
    public void verifyRealName(Context context, String name, String idNo) {
        String userCode = UserManager.getInstance().getUser().getUid();
        String encryptData = RequestEncryptor.encrypt(RequestParams.realNameParams(context, name, idNo, userCode),
                AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        subscriptions.add(ApiClient.getInstance().realName(encryptData, userCode,
                new ApiObserver(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onError(String msg) {
                        view.showErrorToast(msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        RealNameResult result = new Gson().fromJson(data, RealNameResult.class);
                        // The screen reports the verified flag and this code to JoySdk.
                        AppConfig.isRealNameVerified = true;
                        JoySdk.getInstance().setRealNameCode(result.getRealNameCode());
                        view.onVerifySuccess(result.getMessage());
                    }
                })));
    }
}
