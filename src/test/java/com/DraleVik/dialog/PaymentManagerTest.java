/*
 * Runs PaymentManager's order check against SdkServer. An account is created through the encrypted
 * API, two gold6 orders are made for it and both are stored in OrderManager's table, but only one
 * is marked paid on the server. The paid id must reach JoySdk's payment callback and leave the
 * table, while the unpaid order stays. The work finishes off the test thread and posts to the main
 * looper, so the test polls up to 300 times at 10 ms each, draining the looper every time.
 */
package com.DraleVik.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.DraleVik.config.AppConfig;
import com.DraleVik.remote.bean.LoginResponse;
import com.DraleVik.remote.bean.PayInfo;
import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.net.api.RequestEncryptor;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.server.SdkServer;
import com.DraleVik.sdk.JoySdk;
import com.DraleVik.ui.db.OrderInfo;
import com.DraleVik.ui.db.OrderManager;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentManagerTest {

    @Before
    public void freshOrderTable() throws Exception {
        // Starts SdkServer before each test, since every test makes API calls.
        SdkServer.start();
        // OrderManager keeps the first database it opened; each test has its own application.
        Field instance = OrderManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aPaidOrderIsRemovedAndReportedWhileAnUnpaidOneIsKept() throws Exception {
        HashMap<String, Object> account = new HashMap<>();
        // A nanoTime suffix gives each run a new user name, so it does not clash with an account
        // made earlier on the same server.
        account.put("userName", "joy" + System.nanoTime());
        account.put("password", "hash-1");
        // Type 4's answer is parsed as a LoginResponse for its user code.
        String userCode = new Gson().fromJson(call(account, 4), LoginResponse.class).getUserCode();
        HashMap<String, Object> order = new HashMap<>();
        order.put("userCode", userCode);
        order.put("goodsCode", "gold6");
        String paidId = new Gson().fromJson(call(order, 13), PayInfo.class).getOrderId();
        // The same params posted twice give two separate order ids, one to pay and one to leave
        // unpaid.
        String unpaidId = new Gson().fromJson(call(order, 13), PayInfo.class).getOrderId();
        OrderManager orders = OrderManager.getInstance(RuntimeEnvironment.getApplication());
        orders.addOrder(new OrderInfo(paidId, userCode, "2026-01-02", ""));
        orders.addOrder(new OrderInfo(unpaidId, userCode, "2026-01-02", ""));
        SdkServer.markPaid(paidId);
        final List<String> reported = new ArrayList<>();
        // Gives JoySdk an activity to use while the manager reports.
        JoySdk.getInstance().currentActivity = Robolectric.buildActivity(Activity.class).get();
        JoySdk.getInstance().setPaymentCallback(reported::add);

        new PaymentManager().start();
        // Up to 300 rounds of 10 ms, about 3 s, stopping as soon as a report arrives.
        for (int i = 0; i < 300 && reported.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Collections.singletonList(paidId), reported);
        assertEquals(1, orders.queryAll().size());
        assertEquals(unpaidId, orders.queryAll().get(0).getOrderId());
    }

    /** Posts params to ApiUrls type and returns the answer's data. */
    private static String call(HashMap<String, Object> params, int type) throws InterruptedException {
        final String[] data = new String[1];
        // The params are encrypted with AppConfig.KEY_PREFIX + KEY_SUFFIX before posting. Only
        // onSuccess is handled, so a failed call leaves data[0] null.
        ApiClient.getInstance().post(type, RequestEncryptor.encrypt(params, AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX), null,
                new ApiObserver<>(false, RuntimeEnvironment.getApplication(), new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String answer) {
                        data[0] = answer;
                    }
                }));
        for (int i = 0; i < 300 && data[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null if no answer arrived within about 3 s.
        return data[0];
    }
}
