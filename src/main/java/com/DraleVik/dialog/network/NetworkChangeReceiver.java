/*
 * Retries the SDK login from a connectivity broadcast once a network is available. When auto-login
 * is on and no user is logged in, it brings the app's launch activity forward if the SDK reports
 * it is paused. It then refreshes the game id and key from manifest meta-data and calls
 * JoyGame.login with the SDK's current activity and login listener. The timed poll in
 * ErrorReporter takes the same steps on the same JoySdk and AppConfig statics.
 */
package com.DraleVik.dialog.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.DraleVik.config.AppConfig;
import com.DraleVik.common.JoyGame;
import com.DraleVik.dialog.CommonUtils;
import com.DraleVik.sdk.JoySdk;

/**
 * 网络状态改变时触发的广播接收者
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    public static final String TAG = "NetworkChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        //获取链接管家对象
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取当前活动的网络对象
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        //判断网络是否连接
        if (networkInfo != null && networkInfo.isAvailable()) {
            Log.i(TAG, "network isAvailable ... ");

            if (AppConfig.autoLogin && !JoySdk.loggedIn) {
                if (JoySdk.getInstance().isPaused()) {
                    // Null when the package has no launcher activity, hence the check below.
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    if (launchIntent != null) {
                        context.startActivity(launchIntent);
                    }
                }
                Log.i(TAG, "onReceive: login");
                String appId = CommonUtils.getMetaValue(context, "JoyGameId");
                String appKey = CommonUtils.getMetaValue(context, "JoyGameKey");

                // Only non-empty meta-data values overwrite the id and key, so values already held
                // in AppConfig survive a missing entry.
                if (!TextUtils.isEmpty(appId))
                    AppConfig.gameId = appId;
                if (!TextUtils.isEmpty(appKey))
                    AppConfig.gameKey = appKey;

                JoyGame.login(JoySdk.getInstance().currentActivity, AppConfig.gameId, AppConfig.gameKey, JoySdk.getInstance().getLoginListener());
            }

        } else {
            Log.i(TAG, "network is not working... ");
        }
    }
}
