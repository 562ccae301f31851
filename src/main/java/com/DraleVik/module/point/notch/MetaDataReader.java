/*
 * Reads meta-data values declared in the app's manifest, at application level through
 * PackageManager.getApplicationInfo with GET_META_DATA or, in getActivityMetaBoolean, on the
 * current activity's own entry. Most public getters are one-line wrappers around readMetaString
 * with a fixed key, and the boolean-style ones treat only the string "1" as true after that
 * method's first-character strip. getMetaBoolean, isPortraitNotch and isLandscapeNotch go through
 * readMetaValue instead, which returns the raw Bundle value without stripping. The notch adapters
 * rely on hasNotchSupport, isPortraitNotch and isLandscapeNotch.
 */
package com.DraleVik.module.point.notch;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public class MetaDataReader {

    public static String getAdId(Context context) {
        return readMetaString(context, "OK_ADID");
    }

    public static String getPlatform(Context context) {
        return readMetaString(context, "OK_PLATFORM");
    }

    public static String getGameId(Context context) {
        return readMetaString(context, "OK_GAME_ID");
    }

    public static String getAdSdkName(Context context) {
        return readMetaString(context, "OK_ADSDK_NAME");
    }

    public static int getGdtPayWeights(Context context) {
        int weights = 1;
        String value = readMetaString(context, "GDT_PAY_WEIGHTS");
        if (!TextUtils.isEmpty(value)) {
            // A missing or empty value keeps the default of 1; a value that is not a valid integer
            // makes Integer.parseInt throw NumberFormatException, which is not caught here.
            weights = Integer.parseInt(value);
        }
        return weights;
    }

    public static String getShowCsFlag(Context context) {
        return readMetaString(context, "OK_IS_SHOW_CS");
    }

    public static String getShowRbFlag(Context context) {
        return readMetaString(context, "OK_IS_SHOW_RB");
    }

    public static String getHid(Context context) {
        return readMetaString(context, "OK_HID");
    }

    public static String getMobEnableFlag(Context context) {
        return readMetaString(context, "OK_IS_MOB_ENABLE");
    }

    public static String getQgskAppId(Context context) {
        return readMetaString(context, "OK_QGSK_APP_ID");
    }
    
    public static String getGdtUserActionSetId(Context context) {
        return readMetaString(context, "GDT_USER_ACTION_SET_ID");
    }

    public static String getGdtAppSecretKey(Context context) {
        return readMetaString(context, "GDT_APP_SECRET_KEY");
    }

    public static String getUcAdAppId(Context context) {
        return readMetaString(context, "UC_AD_APP_ID");
    }

    public static String getUcAdAppName(Context context) {
        return readMetaString(context, "UC_AD_APP_NAME");
    }

    public static String getKsAppId(Context context) {
        return readMetaString(context, "KS_APP_ID");
    }

    public static String getKsAppName(Context context) {
        return readMetaString(context, "KS_APP_NAME");
    }

    public static String getOppoAppSecret(Context context) {
        return readMetaString(context, "OPPO_APP_SECRET");
    }

    public static String getH5GameUrl(Context context) {
        return readMetaString(context, "H5_GAME_URL");
    }

    public static String getTouTiaoAppId(Context context) {
        return readMetaString(context, "TOU_TIAO_APP_ID");
    }

    public static String getShanYanAppId(Context context) {
        return readMetaString(context, "SHAN_YAN_APP_ID");
    }

    public static String getShanYanAppKey(Context context) {
        return readMetaString(context, "SHAN_YAN_APP_KEY");
    }

    public static boolean isShanYanEnabled(Context context) {
        boolean flag = false;
        String value = readMetaString(context, "SHAN_YAN_ENABLE");
        // readMetaString has already dropped the first character, so a manifest value of any
        // single leading character followed by 1, such as "x1", enables this; a plain "1" reads
        // back as empty and gives false.
        if (!TextUtils.isEmpty(value) && value.equals("1")) {
            flag = true;
        }
        return flag;
    }

    public static String getVivoAppId(Context context) {
        return readMetaString(context, "VIVO_APP_ID");
    }

    public static String getVivoCpId(Context context) {
        return readMetaString(context, "VIVO_CP_ID");
    }

    public static String getVivoAppKey(Context context) {
        return readMetaString(context, "VIVO_APP_KEY");
    }

    public static String getBiliMerchantId(Context context) {
        return readMetaString(context, "BILI_MERCHANT_ID");
    }

    public static String getBiliServerId(Context context) {
        return readMetaString(context, "BILI_SERVER_ID");
    }

    public static String getBiliAppId(Context context) {
        return readMetaString(context, "BILI_APP_ID");
    }

    public static String getBiliAppKey(Context context) {
        return readMetaString(context, "BILI_APP_KEY");
    }

    public static String getUcAppId(Context context) {
        return readMetaString(context, "UC_APP_ID");
    }

    public static boolean isCloseSplashDialog(Context context) {
        boolean flag = false;
        String value = readMetaString(context, "CLOSE_SPLASH_DIALOG");
        if (!TextUtils.isEmpty(value) && value.equals("1")) {
            flag = true;
        }
        return flag;
    }

    public static boolean isAutoGuestLogin(Context context) {
        boolean flag = false;
        String value = readMetaString(context, "AUTO_GUEST_LOGIN");
        if (!TextUtils.isEmpty(value) && value.equals("1")) {
            flag = true;
        }
        return flag;
    }

    public static String getRenrenGameId(Context context) {
        return readMetaString(context, "RENREN_GAME_ID");
    }

    public static String getReyunAppKey(Context context) {
        return readMetaString(context, "REYUN_APP_KEY");
    }

    public static String getReyunChannelId(Context context) {
        return readMetaString(context, "REYUN_CHANNEL_ID");
    }

    public static boolean isOaidEnabled(Context context) {
        boolean flag = false;
        String value = readMetaString(context, "IS_OAID_ENABLE");
        if (!TextUtils.isEmpty(value) && value.equals("1")) {
            flag = true;
        }
        return flag;
    }

    /**
     * Returns null when the context or key is unusable or the application info or its metadata
     * bundle is absent, but an empty string when the key is missing, holds a non-String value
     * (Bundle.getString then gives null), or when an exception such as NameNotFoundException is
     * caught.
     */
    private static String readMetaString(Context context, String key) {
        String value = "";
        try {
            if (context == null || TextUtils.isEmpty(key)) {
                return null;
            }

            PackageManager pkgMgr = context.getPackageManager();
            if (pkgMgr == null) {
                return null;
            }

            ApplicationInfo appInfo = pkgMgr.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null) {
                return null;
            }

            Bundle metaData = appInfo.metaData;
            if (metaData == null) {
                return null;
            }

            String val = metaData.getString(key);
            // Drops the first character of the stored string, so "a123" reads as "123"; an empty
            // stored string makes substring throw StringIndexOutOfBoundsException, caught below,
            // so the result stays empty.
            value = (val == null ? "" : val.substring(1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns the raw Bundle value for the key, or defVal when anything along the way is missing
     * or an exception is caught. The cast to T is unchecked because of erasure, so a value of
     * another type passes through here and only fails with ClassCastException where the caller
     * uses it.
     */
    private static <T> T readMetaValue(Context context, String key, T defVal) {
        try {
            if (context == null || TextUtils.isEmpty(key)) {
                return defVal;
            }

            PackageManager pkgMgr = context.getPackageManager();
            if (pkgMgr == null) {
                return defVal;
            }

            ApplicationInfo appInfo = pkgMgr.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null) {
                return defVal;
            }

            Bundle metaData = appInfo.metaData;
            if (metaData == null) {
                return defVal;
            }

            // Without containsKey a missing key would return null instead of defVal, and unboxing
            // that null in getMetaBoolean would throw.
            if (metaData != null && metaData.containsKey(key)) {
                return (T)metaData.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defVal;
    }

    //获取Application全局配置
    public static boolean getMetaBoolean(Context context, String key) {
        boolean metaVal = false;
        // The result is unboxed here, outside readMetaValue's try block, so a non-Boolean entry
        // such as an integer throws ClassCastException to the caller.
        metaVal = readMetaValue(context, key, Boolean.FALSE);
        return metaVal;
    }

    //获取Activity标签配置
    public static boolean getActivityMetaBoolean(Activity context, String key) {
        ActivityInfo ai = null;
        try {
            // Looks up meta-data on this activity's own manifest entry via getComponentName; a
            // NameNotFoundException is logged and leaves ai null.
            ai = context.getPackageManager().getActivityInfo(context.getComponentName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getMetaDataBundle", e.getMessage(), e);
        }
        //Activity标签没有找到meta-data时返回false
        Bundle data = ai == null ? null : ai.metaData;
        boolean metaVal = false;
        if (data != null && data.containsKey(key)) {
            // Bundle.getBoolean returns false when the stored value is not a Boolean, so a string
            // value here also reads as false.
            metaVal = data.getBoolean(key);
        }
        return metaVal;
    }

    //获取当前是否配置过android.notch_support，是则返回true
    public static boolean hasNotchSupport(Activity activity) {
        // The application-level flag is checked first and the activity-level one only when that is
        // absent or false, so setting it in either place returns true.
        boolean metaVal = false;
        metaVal = getMetaBoolean(activity, "android.notch_support");
        if (metaVal) {
            return true;
        }
        metaVal = getActivityMetaBoolean(activity, "android.notch_support");
        if (metaVal) {
            return true;
        }
        return false;
    }

    /**
     * 判断竖屏有没有刘海屏，是则返回true
     */
    public static boolean isPortraitNotch(Context context) {
        String metaVal = "none";
        // contains is a substring test, so a value like "portrait|landscape" makes both
        // isPortraitNotch and isLandscapeNotch true; a missing key yields "none" and false.
        metaVal = readMetaValue(context, "notch.config", "none");
        if (metaVal.contains("portrait")){
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断横屏有没有刘海屏，是则返回true
     */
    public static boolean isLandscapeNotch(Context context) {
        String metaVal = "none";
        metaVal = readMetaValue(context, "notch.config", "none");
        if (metaVal.contains("landscape")){
            return true;
        } else {
            return false;
        }
    }
}
