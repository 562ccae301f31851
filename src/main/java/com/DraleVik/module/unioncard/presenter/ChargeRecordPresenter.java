/*
 * Loads the current user's charge records and hands them to a record listener. The constructor
 * registers the presenter with the listener through setPresenter. loadRecords encrypts the user's
 * uid together with the requested count and queries the server. It then copies the parsed channel
 * array into a list. A non-empty list goes to showRecords, and an empty one or a request failure
 * goes to showError.
 */
package com.DraleVik.module.unioncard.presenter;

import android.content.Context;

import com.DraleVik.config.AppConfig;
import com.DraleVik.module.pay.contract.ChannelContract;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.net.api.RequestEncryptor;
import com.DraleVik.remote.bean.ChannelListResult;
import com.DraleVik.remote.bean.ChannelInfo;
import com.DraleVik.remote.params.RequestParams;
import com.DraleVik.user.UserManager;
import com.google.gson.Gson;

import java.util.ArrayList;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ChargeRecordPresenter implements ChannelContract.PayRecordPresenter {
    ChannelContract.PayRecordListener view;
    private Subscription subscription;
    private CompositeSubscription subscriptions;

    public ChargeRecordPresenter(ChannelContract.PayRecordListener view) {
        this.view = view;
        this.view.setPresenter(this);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void loadRecords(Context context, int count) {
        String userCode = UserManager.getInstance().getUser().getUid();
        String encryptData = RequestEncryptor.encrypt(RequestParams.codeLengthParams(context, userCode, count),
                AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        // Each request is encrypted with the key joined from the two AppConfig parts, and the uid
        // is also passed on its own.
        subscription = ApiClient.getInstance().queryChargeRecords(encryptData, userCode,
                new ApiObserver(false, context, new ResponseCallback<String>() {
                    @Override
                    public void onFailure(String message) {
                        view.showError(message);
                    }

                    @Override
                    public void onSuccess(String data) {
                        ChannelListResult result = new Gson().fromJson(data, ChannelListResult.class);
                        ChannelInfo[] channelInfos = result.getChannelInfos();
                        // showRecords receives a new ArrayList holding the array's elements in
                        // their original order.
                        ArrayList<ChannelInfo> infos = new ArrayList<>();

                        for (ChannelInfo info : channelInfos) {
                            infos.add(info);
                        }
                        // An empty array is reported as an error, so the listener sees a message
                        // instead of an empty list.
                        if (infos.size() > 0) {
                            view.showRecords(infos);
                        } else {
                            view.showError("暂无充值记录");
                        }
                    }
                }));
        // Every request joins the composite so unsubscribe can drop them all. subscription only keeps
        // the latest one.
        subscriptions.add(subscription);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // Clearing drops every record request still in flight, and the composite can take new ones
        // afterwards.
        subscriptions.clear();
    }
}
