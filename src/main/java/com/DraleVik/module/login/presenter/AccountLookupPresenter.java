/*
 * Sends the device parameters from RequestParams.deviceInfoParams, encrypted with
 * AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX, to ApiClient.findAccount and reports what comes
 * back. The reply is parsed into an AccountListResponse. A non-empty list goes to showAccounts. A
 * null or empty list becomes a showError message, and so does a failed request.
 */
package com.DraleVik.module.login.presenter;

import android.content.Context;

import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.LogHelper;
import com.DraleVik.module.login.contract.ForgetAccountContract;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.net.api.RequestEncryptor;
import com.DraleVik.remote.bean.AccountBean;
import com.DraleVik.remote.bean.AccountListResponse;
import com.DraleVik.remote.params.RequestParams;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Looks up the accounts tied to this device and passes them to the view. Each request goes into
 * subscriptions so that unsubscribe can stop it.
 */
public class AccountLookupPresenter implements ForgetAccountContract.ForgetAccountPresenter {
    private ForgetAccountContract.ForgetAccountView view;
    private Subscription subscription;
    private CompositeSubscription subscriptions;

    public AccountLookupPresenter(ForgetAccountContract.ForgetAccountView view) {
        this.view = view;
        this.view.setPresenter(this);
        // Assigned after setPresenter, so the view must not call findAccounts from inside
        // setPresenter.
        subscriptions =new CompositeSubscription();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear() unsubscribes every pending request but leaves the composite usable, so a later
        // findAccounts still works.
        subscriptions.clear();
    }

    @Override
    public void findAccounts(Context context) {
        HashMap<String, Object> params=RequestParams.deviceInfoParams(context);
        String content= RequestEncryptor.encrypt(params, AppConfig.KEY_PREFIX+AppConfig.KEY_SUFFIX);
        subscription= ApiClient.getInstance().findAccount(
                content,
                new ApiObserver( true,context,new ResponseCallback<String>() {
                    @Override
                    public void onError(String msg) {
                        view.showError(msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The raw response is logged before parsing, so it is recorded even if
                        // fromJson then throws.
                        LogHelper.logInfo("找回账号  == "+response);
                        AccountListResponse resp=new Gson().fromJson(response,AccountListResponse.class);
                        List<AccountBean> accounts=resp.getAccounts();
                        // A null list and an empty list both end in showError with a fixed
                        // not-found text instead of reaching showAccounts.
                        if(accounts!=null&&accounts.size()>0){
                            view.showAccounts(accounts);
                        }
                        else {
                            view.showError("找不到账号");
                        }

                    }
                })
        );
        // Tracking the lookup here lets unsubscribe cancel it if the screen goes away before the
        // reply.
        subscriptions.add(subscription);
    }



}
