/*
 * Loads and deletes the current user's saved bank cards for the card list view. queryCards parses
 * the reply into a PayResult and calls showCards. deleteCard parses a CodeResult and passes its
 * message to showCardDeleted, which leaves the view to remove the row it remembered. The
 * constructor registers the presenter with the view through setPresenter. Both kinds of request
 * join a CompositeSubscription, which unsubscribe clears.
 */
package com.DraleVik.module.unioncard.presenter;

import android.content.Context;

import com.DraleVik.config.AppConfig;
import com.DraleVik.module.pay.contract.PayResultContract;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.net.api.RequestEncryptor;
import com.DraleVik.remote.bean.CodeResult;
import com.DraleVik.remote.bean.PayResult;
import com.DraleVik.remote.params.RequestParams;
import com.DraleVik.user.UserManager;
import com.google.gson.Gson;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class UnionCardPresenter implements PayResultContract.UnionCardView {
    PayResultContract.UnionCardPresenterContract view;
    private Subscription subscription;
    private CompositeSubscription subscriptions;

    public UnionCardPresenter(PayResultContract.UnionCardPresenterContract view) {
        this.view = view;
        this.view.setPresenter(this);
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void queryCards(Context context) {
        // 查询信息
        String userCode = UserManager.getInstance().getUser().getUid();
        // Only the user's uid goes into the query parameters, encrypted with the key joined from
        // the two AppConfig parts.
        String encryptData = RequestEncryptor.encrypt(RequestParams.userParams(context, userCode),
                AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        subscription = ApiClient.getInstance().queryUnionCards(encryptData, userCode,
                new ApiObserver(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onFailure(String message) {
                        // Failures of both requests go to showError, which also clears the
                        // fragment's pending delete.
                        view.showError(message);
                    }

                    @Override
                    public void onSuccess(String data) {
                        PayResult result = new Gson().fromJson(data, PayResult.class);
                        view.showCards(result);
                    }
                }));
        subscriptions.add(subscription);
    }

    @Override
    public void deleteCard(Context context, String cardId) {
        String userCode = UserManager.getInstance().getUser().getUid();
        // The card id goes into the encrypted parameters. The view learns only the server's
        // message, not which card was removed.
        String encryptData = RequestEncryptor.encrypt(RequestParams.deleteCardParams(context, userCode, cardId),
                AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        subscription = ApiClient.getInstance().deleteUnionCard(encryptData, userCode,
                new ApiObserver(true, context, new ResponseCallback<String>() {
                    @Override
                    public void onFailure(String message) {
                        view.showError(message);
                    }

                    @Override
                    public void onSuccess(String data) {
                        // 成功，从列表移除该卡
                        CodeResult result = new Gson().fromJson(data, CodeResult.class);
                        view.showCardDeleted(result.getMessage());
                    }
                }));
        // Added to the composite so unsubscribe in the fragment's onDestroy drops it.
        subscriptions.add(subscription);
    }

    @Override
    public void unsubscribe() {
        // clear cancels any query or delete still running. The composite stays usable, so the same
        // presenter can issue new requests.
        subscriptions.clear();
    }

    @Override
    public void subscribe() {

    }
}
