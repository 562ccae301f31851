// Stand-in for ByteDance AppLog (com.bytedance.applog.AppLog), the ad-attribution SDK. Nothing is
// sent anywhere: calls are only logged.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {

    private static final String TAG = "AppLog";

    public static void init(Context context, InitConfig config) {
        Log.i(TAG, "init: " + config);
    }

    public static void setEnableLog(boolean enableLog) {
    }

    public static void setUserUniqueID(String id) {
        Log.i(TAG, "setUserUniqueID: " + id);
    }
}
