/*
 * Reports whether the activity's current configuration is landscape; ScreenUtil uses it to choose
 * which cutout insets to measure.
 */
package com.DraleVik.utils;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * 设备方向。
 */
public class DeviceUtil {

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
