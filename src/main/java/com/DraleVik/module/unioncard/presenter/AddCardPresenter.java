/*
 * Sends a new bank card for the current user to the server and reports the outcome to the card
 * view. The constructor registers the presenter with the view through setPresenter. submitCard
 * encrypts the card parameters and issues the add request. A failure goes to showError, and a
 * success goes to showSuccess with the message parsed from the reply. Each request joins one
 * CompositeSubscription, which unsubscribe clears.
 */
package com.DraleVik.module.unioncard.presenter;

import android.content.Context;

import com.DraleVik.config.AppConfig;
import com.DraleVik.module.pay.contract.CardContract;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.net.api.RequestEncryptor;
import com.DraleVik.remote.bean.CardInfo;
import com.DraleVik.remote.bean.CodeResult;
import com.DraleVik.remote.params.RequestParams;
import com.DraleVik.user.UserManager;
import com.google.gson.Gson;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class AddCardPresenter implements CardContract.CardPresenter {
    CardContract.CardView view;
    private Subscription subscription;
    private CompositeSubscription subscriptions;

    public AddCardPresenter(CardContract.CardView view) {
        this.view = view;
        this.view.setPresenter(this);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void submitCard(Context context, CardInfo cardInfo) {
        String userCode = UserManager.getInstance().getUser().getUid();
        // The card parameters are encrypted with a key made by joining the two AppConfig parts.
        // The uid also travels as a separate argument.
        String encryptData = RequestEncryptor.encrypt(RequestParams.unionPayCardParams(context, userCode, cardInfo),
                AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        subscription = ApiClient.getInstance().addUnionCard(encryptData, userCode,
                new ApiObserver(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onFailure(String message) {
                        view.showError(message);
                    }

                    @Override
                    public void onSuccess(String data) {
                        // Gson maps the reply fields to CodeResult by name, and only its message
                        // reaches the view.
                        CodeResult codeResult = new Gson().fromJson(data, CodeResult.class);
                        view.showSuccess(codeResult.getMessage());
                    }
                }));
        subscriptions.add(subscription);

    }

    @Override
    public void subscribe() {

    }


    @Override
    public void unsubscribe() {
        // clear unsubscribes every request added so far and leaves the composite usable for later
        // submitCard calls.
        subscriptions.clear();
    }
}
