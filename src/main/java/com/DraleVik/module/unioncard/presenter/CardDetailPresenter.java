/*
 * Requests payment orders for a given orderId on behalf of the current user and passes the parsed
 * order to the order view. Each pay method follows one pattern. It builds order parameters,
 * encrypts them with the joined AppConfig key and calls an ApiClient request. On success it parses
 * the JSON reply with Gson into an order type, sets the caller's orderId on it and calls the
 * matching show method. Any failure goes to showMessage. The constructor hands the presenter to
 * the view through setPresenter, and every request joins a CompositeSubscription that unsubscribe
 * clears.
 */
package com.DraleVik.module.unioncard.presenter;

import android.content.Context;

import com.DraleVik.config.AppConfig;
import com.DraleVik.module.pay.contract.OrderContract;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.net.api.RequestEncryptor;
import com.DraleVik.remote.bean.AlipayOrder;
import com.DraleVik.remote.bean.WebOrder;
import com.DraleVik.remote.bean.WechatOrder;
import com.DraleVik.remote.params.RequestParams;
import com.DraleVik.user.UserManager;
import com.google.gson.Gson;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class CardDetailPresenter implements OrderContract.OrderPresenter {
    OrderContract.OrderView view;
    private Subscription subscription;
    private CompositeSubscription subscriptions;

    public CardDetailPresenter(OrderContract.OrderView view) {
        this.view = view;
        this.view.setPresenter(this);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void payWechat(Context context, final String orderId) {
        // The uid is read fresh on each call and sent both inside the encrypted data and as its
        // own argument.
        String userCode = UserManager.getInstance().getUser().getUid();
        String encryptData = RequestEncryptor.encrypt(RequestParams.orderQueryParams(context, userCode, orderId),
                AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        subscription = ApiClient.getInstance().requestWechatOrder(encryptData, userCode,
                new ApiObserver(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onFailure(String message) {
                        view.showMessage(message);
                    }

                    @Override
                    public void onSuccess(String data) {
                        WechatOrder order = new Gson().fromJson(data, WechatOrder.class);
                        // Any orderId parsed from the reply is overwritten with the one this call
                        // was made for, so the view gets an order tied to its request.
                        order.setOrderId(orderId);
                        view.showWechatOrder(order);
                    }
                }));
        // Registered so unsubscribe can drop a request that is still running. Only the latest request
        // stays in subscription.
        subscriptions.add(subscription);
    }

    @Override
    public void payAlipay(Context context, final String orderId) {
        String userCode = UserManager.getInstance().getUser().getUid();
        String encryptData = RequestEncryptor.encrypt(RequestParams.orderCheckParams(context, userCode, orderId),
                AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        subscription = ApiClient.getInstance().requestWebOrder(encryptData, userCode,
                new ApiObserver(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onFailure(String message) {
                        view.showMessage(message);
                    }

                    @Override
                    public void onSuccess(String data) {
                        // Gson maps fields by name, and reply keys that WebOrder lacks are
                        // ignored.
                        WebOrder order = new Gson().fromJson(data, WebOrder.class);
                        order.setOrderId(orderId);
                        view.showWebOrder(order);
                    }
                }));
        subscriptions.add(subscription);

    }

    @Override
    public void payUnionPay(Context context, String orderId) {
        String userCode = UserManager.getInstance().getUser().getUid();
        String encryptData = RequestEncryptor.encrypt(RequestParams.orderStatusParams(context, userCode, orderId),
                AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        subscription = ApiClient.getInstance().requestAlipayOrder(encryptData, userCode,
                new ApiObserver(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onFailure(String message) {
                        view.showMessage(message);
                    }

                    @Override
                    public void onSuccess(String data) {
                        AlipayOrder order = new Gson().fromJson(data, AlipayOrder.class);
                        order.setOrderId(orderId);
                        view.showAlipayOrder(order);
                    }
                }));
        subscriptions.add(subscription);

    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear cancels every order request still running and keeps the composite usable for new
        // calls.
        subscriptions.clear();
    }
}
