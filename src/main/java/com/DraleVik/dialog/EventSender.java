/*
 * Posts a copy of an ad-platform event to the SDK server. adReportParams builds the request from
 * the platform payload, its response, the event type, the platform id and a tag; the result goes
 * through RequestEncryptor with the shared key and is sent without waiting, and only failures are
 * logged. The class holds no state, so each call is independent.
 */
package com.DraleVik.dialog;

import android.content.Context;
import android.util.Log;

import com.DraleVik.config.AppConfig;
import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.net.api.RequestEncryptor;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.params.RequestParams;

import org.json.JSONObject;

/**
 * 把报给广告平台（jrtt / gdt）的事件同样记到 SDK 服务器（Ajax/getReportLog），结果只记日志。
 *
 * <p>type: 2 purchase, 3 register, 4 order, 5 login; aduid: 6 jrtt, 2 gdt.</p>
 */
public class EventSender {

    private static final String TAG = "EventSender";

    public void send(Context context, JSONObject data, JSONObject res, int type, int aduid, String tag) {
        String params = RequestEncryptor.encrypt(RequestParams.adReportParams(data, res, type, aduid, tag), AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        ApiClient.getInstance().post(43, params, AppConfig.userCode, new ApiObserver<String>(false, context, new ResponseCallback<String>() {
            @Override
            public void onError(String message) {
                // The tag and type in the log line identify which event was lost.
                Log.e(TAG, tag + " event " + type + " not recorded: " + message);
            }
        }));
    }
}
