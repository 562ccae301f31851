/*
 * Reports the player's role data to the server once per call. The outcome is only logged, so a
 * failed report is neither retried nor shown to the player.
 */
package com.DraleVik.module.task;

import android.app.Activity;
import android.util.Log;

import com.DraleVik.common.ExtraDataInfo;
import com.DraleVik.config.AppConfig;
import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.net.api.RequestEncryptor;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.params.RequestParams;

/**
 * 上报角色信息（Basic/Role）：区服、角色、等级等，结果只记日志。
 */
public class RoleInfoSubmitter {

    private static final String TAG = "RoleInfoSubmitter";

    public void submit(Activity activity, ExtraDataInfo extraDataInfo) {
        // The current AppConfig.userCode goes both into the encrypted parameters and alongside
        // them in the post, so login must have set it before a report.
        String data = RequestEncryptor.encrypt(RequestParams.roleReportParams(activity, extraDataInfo, AppConfig.userCode), AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        ApiClient.getInstance().post(15, data, AppConfig.userCode, new ApiObserver<String>(false, activity, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Logs the scene id from the submitted data, not anything from the response.
                Log.i(TAG, "role info submitted: " + extraDataInfo.getScene_Id());
            }

            @Override
            public void onError(String message) {
                Log.e(TAG, "role info submit failed: " + message);
            }
        }));
    }
}
