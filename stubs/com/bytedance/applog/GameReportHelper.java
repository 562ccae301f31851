// Stand-in for ByteDance AppLog's game events, com.bytedance.applog.GameReportHelper. Nothing is
// sent anywhere: events are only logged.
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {

    private static final String TAG = "GameReportHelper";

    public static void onEventRegister(String method, boolean success) {
        Log.i(TAG, "register: " + method + ", " + success);
    }

    public static void onEventLogin(String method, boolean success) {
        Log.i(TAG, "login: " + method + ", " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        Log.i(TAG, "purchase: " + amount + ", " + success);
    }
}
