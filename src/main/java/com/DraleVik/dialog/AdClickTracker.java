/*
 * Sends one ad event per trackAdClick call. The ad id, name, event type and info are built into
 * request parameters with the current user code, passed through RequestEncryptor with the key
 * formed from the two AppConfig constants, and posted without waiting for a reply.
 */
package com.DraleVik.dialog;

import android.util.Log;

import com.DraleVik.common.JoyApplication;
import com.DraleVik.config.AppConfig;
import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.net.api.RequestEncryptor;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.params.RequestParams;

/**
 * 广告事件上报（Record/adVideo），结果只记日志。
 *
 * <p>Codes: 1 play requested, 2 load timeout, 3 failed, 4 closed, 5 rewarded, 6 clicked,
 * 7 started.</p>
 */
public class AdClickTracker {

    private static final String TAG = "AdClickTracker";

    private static AdClickTracker instance;

    public static synchronized AdClickTracker getInstance() {
        if (instance == null) {
            instance = new AdClickTracker();
        }
        return instance;
    }

    public void trackAdClick(String adId, String adName, int type, String info) {
        String data = RequestEncryptor.encrypt(RequestParams.adClickParams(AppConfig.userCode, adId, adName, type, info), AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        // Uses the application context rather than an Activity; onNext is not overridden, so a
        // successful reply is not acted on.
        ApiClient.getInstance().post(44, data, AppConfig.userCode, new ApiObserver<String>(false, JoyApplication.getAppContext(), new ResponseCallback<String>() {
            @Override
            public void onError(String message) {
                // type is one of the codes listed in the class comment and is logged as a number.
                Log.e(TAG, "ad event " + type + " of " + adId + " not recorded: " + message);
            }
        }));
    }
}
