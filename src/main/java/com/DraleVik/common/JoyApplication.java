/*
 * Application subclass that prepares process-wide services before any Activity runs.
 * attachBaseContext initializes JLibrary. onCreate installs the crash handler, keeps the
 * application Context for static access, and starts two optional analytics libraries only when
 * their manifest meta-data is present, recording each success in an AppConfig flag.
 */
package com.DraleVik.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.DraleVik.config.AppConfig;
import com.DraleVik.crash.LCrashHandler;
import com.DraleVik.dialog.CommonUtils;
import com.bun.miitmdid.core.JLibrary;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.qq.gdt.action.GDTAction;

public class JoyApplication extends Application {
    /**
     * Set in onCreate; before that, getAppContext returns null and isPortraitOrientation throws
     * NullPointerException.
     */
    private static Context mAppContext;

    public JoyApplication() {
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    public void onCreate() {
        super.onCreate();
        LCrashHandler.getInstance().init(this);
        mAppContext = this.getApplicationContext();

        try {
            // GDTAction starts only when both UserActionSetId and AppSecretKey meta-data are
            // non-empty; joyAgent is optional and picks the four- or three-argument init.
            // AppConfig.gdtEnabled is set only if init returns without throwing, and the catch
            // keeps a failure here from skipping the AppLog setup below.
            String userActionSetId = CommonUtils.getMetaValue(this, "UserActionSetId");
            if (!TextUtils.isEmpty(userActionSetId)) {
                String appSecretKey = CommonUtils.getMetaValue(this, "AppSecretKey");
                if (!TextUtils.isEmpty(appSecretKey)) {
                    String joyAgent = CommonUtils.getMetaValue(this, "joyAgent");
                    if (!TextUtils.isEmpty(joyAgent)) {
                        GDTAction.init(this, userActionSetId, appSecretKey, joyAgent);
                    } else {
                        GDTAction.init(this, userActionSetId, appSecretKey);
                    }
                    AppConfig.gdtEnabled = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // AppLog needs both Aid and Channel meta-data; if either is empty nothing is
            // initialized and AppConfig.jrttEnabled is left as it was.
            String aid = CommonUtils.getMetaValue(this, "Aid");
            if (!TextUtils.isEmpty(aid)) {
                String channel = CommonUtils.getMetaValue(this, "Channel");
                if (!TextUtils.isEmpty(channel)) {
                    InitConfig config = new InitConfig(aid, channel);
                    config.setUriConfig(0);
                    AppLog.setEnableLog(false);
                    config.setEnablePlay(true);
                    AppLog.init(this, config);
                    AppConfig.jrttEnabled = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isPortraitOrientation() {
        return mAppContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        try {
            // attachBaseContext runs before onCreate, so JLibrary is set up before the crash
            // handler and the analytics; an exception here is only printed.
            JLibrary.InitEntry(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
