package com.DraleVik.module.task;

import android.app.Activity;

import com.DraleVik.dialog.DeviceChecker;
import com.DraleVik.dialog.DialogManager;
import com.DraleVik.remote.bean.AccountCheckInfo;

/**
 * 登录前的账号环境检查，服务器配置（code 非 "0"）打开时执行：模拟器上不允许登录。
 *
 * <p>The result is "success" when login may go on; on an emulator a tip that cannot be closed is
 * shown and the result is "emulator".</p>
 */
public class AccountCheckTask {

    public interface Callback {
        void onResult(String result);
    }

    private final Activity activity;

    public AccountCheckTask(Activity activity) {
        this.activity = activity;
    }

    public void check(AccountCheckInfo accountCheck, Callback callback) {
        if (DeviceChecker.isEmulator()) {
            DialogManager.showEmulatorTip(activity, "检测到您正在使用模拟器，请使用手机登录游戏", false);
            callback.onResult("emulator");
            return;
        }
        callback.onResult("success");
    }
}
