/*
 * Encrypts the payment parameters, sends the order through ApiClient, and on success marks a
 * payment as in progress and starts the pay screen. A failure only shows the server's message.
 */
package com.DraleVik.module.pay;

import android.app.Activity;
import android.content.Intent;

import com.DraleVik.common.PaymentInfo;
import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.ToastUtil;
import com.DraleVik.module.user.fragment.account.BaseAccountActivity;
import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.net.api.RequestEncryptor;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.params.RequestParams;

/**
 * Places the game's order (Pay/Order) and opens the pay screen (BaseAccountActivity showingType 2)
 * with the answer, the order's PayInfo JSON, as the "pay_info" extra.
 */
public class PaymentStarter {

    private final Activity activity;

    public PaymentStarter(Activity activity) {
        this.activity = activity;
    }

    public void start(final Activity activity, PaymentInfo paymentInfo) {
        String userCode = paymentInfo.getUserCode();
        // The request parameters are built for the payment's user code and encrypted with the key
        // formed by joining the two AppConfig parts. The same user code is also passed to
        // payOrder.
        String encryptData = RequestEncryptor.encrypt(RequestParams.paymentParams(activity, paymentInfo, userCode),
                AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        ApiClient.getInstance().payOrder(encryptData, userCode, new ApiObserver(true, this.activity, new ResponseCallback<String>() {
            @Override
            public void onError(String msg) {
                // On failure the flag isn't set and no screen opens, so the game stays where it
                // was.
                ToastUtil.showToast(activity, msg);
            }

            @Override
            public void onSuccess(String data) {
                // Cancelling from the pay screens clears this and starts payment tracking.
                AppConfig.paymentInProgress = true;
                Intent intent = new Intent(activity, BaseAccountActivity.class);
                intent.putExtra("showingType", 2);
                // The raw response string is passed on unparsed. The pay screen reads it from this
                // extra.
                intent.putExtra("pay_info", data);
                activity.startActivity(intent);
            }
        }));
    }
}
