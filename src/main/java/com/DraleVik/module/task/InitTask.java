/*
 * Requests the SDK configuration at startup and spreads the answer over shared state. execute
 * first writes the game id, key, version and agent into AppConfig, then posts the encrypted
 * environment parameters. The success callback stores the parsed SdkConfig in JoySdk, copies
 * selected fields into AppConfig through readConfig, marks the SDK initialized and signals JoySdk.
 * An error only signals failure.
 */
package com.DraleVik.module.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.CommonUtils;
import com.DraleVik.remote.bean.SdkConfig;
import com.DraleVik.remote.net.api.ApiClient;
import com.DraleVik.remote.net.api.RequestEncryptor;
import com.DraleVik.remote.net.callback.ApiObserver;
import com.DraleVik.remote.net.callback.ResponseCallback;
import com.DraleVik.remote.params.RequestParams;
import com.DraleVik.sdk.JoySdk;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 初始化（Basic/Init）：带上游戏和设备参数请求 SDK 配置。
 *
 * <p>On success the config is kept (JoySdk.setSdkConfig and the AppConfig values it names),
 * AppConfig.sdkInitialized is set and JoySdk gets MSG_INIT_SUCCESS; on failure JoySdk gets
 * MSG_INIT_FAIL with the reason. JoySdk's handler passes either on to the init listener.</p>
 */
public class InitTask {

    private static final String TAG = "InitTask";

    private final Context context;
    private final String appId;
    private final String appKey;

    public InitTask(Context context, String appId, String appKey) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
    }

    public void execute() {
        // Every request carries gid, gameVer and agent, so they are settled before the first one.
        AppConfig.gameId = appId;
        AppConfig.gameKey = appKey;
        AppConfig.gameVersion = CommonUtils.getVersionCode(context);
        // "joyAgent" is read from the app's meta-data. When it is absent or empty, AppConfig.agent
        // keeps whatever value it already had. When it is present, the text must be a whole
        // number, because it goes through Integer.parseInt.
        String agent = CommonUtils.getMetaValue(context, "joyAgent");
        if (!TextUtils.isEmpty(agent)) {
            AppConfig.agent = Integer.parseInt(agent);
        }
        // The parameters are encrypted with the key made by joining KEY_PREFIX and KEY_SUFFIX, the
        // same key every request in these files uses.
        String data = RequestEncryptor.encrypt(RequestParams.environmentParams(context), AppConfig.KEY_PREFIX + AppConfig.KEY_SUFFIX);
        // No user code is passed here, unlike the role report and the account requests.
        ApiClient.getInstance().post(1, data, null, new ApiObserver<String>(false, context, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String config) {
                Log.i(TAG, "init success: " + config);
                // An empty body skips both parsing steps, yet the SDK is still marked initialized
                // and reported as a success.
                if (!TextUtils.isEmpty(config)) {
                    JoySdk.getInstance().setSdkConfig(new Gson().fromJson(config, SdkConfig.class));
                    // The same text is read twice: once whole into SdkConfig, and once field by
                    // field into AppConfig.
                    readConfig(config);
                }
                // The flag is set before the message is sent, so whatever handles MSG_INIT_SUCCESS
                // already sees it true.
                AppConfig.sdkInitialized = true;
                JoySdk.getInstance().sendMessageWithObj(JoySdk.MSG_INIT_SUCCESS, "初始化成功");
            }

            @Override
            public void onError(String message) {
                Log.e(TAG, "init fail: " + message);
                // The failure reason is passed on as the message object, and
                // AppConfig.sdkInitialized is left as it was.
                JoySdk.getInstance().sendMessageWithObj(JoySdk.MSG_INIT_FAIL, message);
            }
        }));
    }

    /**
     * 初始化配置中的客服、协议和提示设置；没有的项保持原值。
     */
    private void readConfig(String config) {
        // Only the JSONObject constructor can throw here, so text that is not a JSON object leaves
        // every AppConfig value unchanged and the error is only printed.
        try {
            JSONObject json = new JSONObject(config);
            // Each value falls back to its current setting. For example, a body of
            // {"onlineSaveMode":2} changes only onlineSaveMode and keeps loginEnabled and the
            // rest.
            AppConfig.loginEnabled = json.optBoolean("loginEnabled", AppConfig.loginEnabled);
            AppConfig.realNameCheckEnabled = json.optBoolean("realNameCheckEnabled", AppConfig.realNameCheckEnabled);
            AppConfig.onlineSaveMode = json.optInt("onlineSaveMode", AppConfig.onlineSaveMode);
            AppConfig.toastStyle = json.optString("toastStyle", AppConfig.toastStyle);
            AppConfig.privacyUrl = json.optString("privacyUrl", AppConfig.privacyUrl);
            AppConfig.userAgreementUrl = json.optString("userAgreementUrl", AppConfig.userAgreementUrl);
            AppConfig.qqChatUrl = json.optString("qqChatUrl", AppConfig.qqChatUrl);
            AppConfig.servicePhone = json.optString("servicePhone", AppConfig.servicePhone);
            AppConfig.serviceQq = json.optString("serviceQq", AppConfig.serviceQq);
            AppConfig.serviceQqGroup = json.optString("serviceQqGroup", AppConfig.serviceQqGroup);
            AppConfig.serviceWebsite = json.optString("serviceWebsite", AppConfig.serviceWebsite);
            AppConfig.realNameTip = json.optString("realNameTip", AppConfig.realNameTip);
            AppConfig.realNameTipWithCancel = json.optString("realNameTipWithCancel", AppConfig.realNameTipWithCancel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
