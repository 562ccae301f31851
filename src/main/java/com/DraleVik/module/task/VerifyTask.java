package com.DraleVik.module.task;

import android.app.Activity;
import android.text.TextUtils;

import com.DraleVik.dialog.CommonUtils;
import com.DraleVik.dialog.DialogManager;

/**
 * 登录前的版本验证，服务器配置（status 为 0）打开时执行：verifyCode 是允许登录的最低版本号。
 *
 * <p>The result is "success" when the app's version code is at least verifyCode (or no code is
 * set); otherwise an update tip is shown and the result is "fail".</p>
 */
public class VerifyTask {

    public interface Callback {
        void onResult(String result);
    }

    private final Activity activity;

    public VerifyTask(Activity activity) {
        this.activity = activity;
    }

    public void verify(String verifyCode, Callback callback) {
        if (TextUtils.isEmpty(verifyCode)
                || Float.valueOf(CommonUtils.getVersionCode(activity)) >= Float.valueOf(verifyCode)) {
            callback.onResult("success");
            return;
        }
        DialogManager.showTipTwo(activity, "当前版本过低，请更新至最新版本后进入游戏", null, "确定");
        callback.onResult("fail");
    }
}
