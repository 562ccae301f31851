package com.DraleVik.dialog;

import android.os.Handler;
import android.os.Looper;

import com.DraleVik.common.JoyApplication;
import com.DraleVik.config.AppConfig;
import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.net.api.RequestEncryptor;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.params.RequestParams;
import com.DraleVik.sdk.JoySdk;
import com.DraleVik.ui.db.OrderInfo;
import com.DraleVik.ui.db.OrderManager;

/**
 * Tracks the orders the pay web page stored (ui/db): each is checked with Pay/CheckOrder, a few
 * rounds apart, while any is left. The server answers success only for a paid order, which is
 * then removed and reported through JoySdk.onPaySuccess; an unpaid one stays for the next round.
 */
public class PaymentManager {

    static final long CHECK_INTERVAL_MS = 5000L;
    static final int CHECK_ROUNDS = 6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int roundsLeft;
    private final Runnable checkRound = new Runnable() {
        @Override
        public void run() {
            checkOrders();
        }
    };

    public void start() {
        handler.removeCallbacks(checkRound);
        roundsLeft = CHECK_ROUNDS;
        checkOrders();
    }

    private void checkOrders() {
        boolean pending = false;
        for (OrderInfo order : OrderManager.getInstance(null).queryAll()) {
            checkOrder(order);
            pending = true;
        }
        if (pending && --roundsLeft > 0) {
            handler.postDelayed(checkRound, CHECK_INTERVAL_MS);
        }
    }

    private void checkOrder(OrderInfo order) {
        final String orderId = order.getOrderId();
        String encryptData = RequestEncryptor.encrypt(RequestParams.userOrderParams(order.getUserCode(), orderId),
                AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        ApiClient.getInstance().checkOrder(encryptData, order.getUserCode(),
                new ApiObserver(false, JoyApplication.getAppContext(), new ResponseCallback<String>() {
                    @Override
                    public void onError(String msg) {
                        // Not paid yet (or not reachable): the order is checked again next round.
                    }

                    @Override
                    public void onSuccess(String data) {
                        OrderManager.getInstance(null).deleteByOrderId(orderId);
                        JoySdk.getInstance().onPaySuccess(orderId);
                    }
                }));
    }
}
