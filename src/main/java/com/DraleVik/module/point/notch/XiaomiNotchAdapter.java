/*
 * Computes notch insets when the integer system property read in isMiuiNotch equals 1, using the
 * fixed height from getDefaultNotchHeight. Which orientations get an inset is decided by the app's
 * notch.config meta-data through MetaDataReader, so the property alone produces no inset. The
 * property is read by reflection on android.os.SystemProperties, and the status bar height prefers
 * the android-package status_bar_height dimen.
 */
package com.DraleVik.module.point.notch;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class XiaomiNotchAdapter extends NotchAdapter {

    public XiaomiNotchAdapter(Activity activity) {
        super(activity);
    }

    boolean isMiuiNotch() {
        // Any value other than 1, including the default 0 when the property is unset or the lookup
        // fails, means no notch.
        int notchIsVisible = getSystemPropertyInt(activity, "ro.miui.notch", 0);
        return notchIsVisible == 1;
    }

    boolean hasLandscapeNotch() {
        return MetaDataReader.isLandscapeNotch(activity);
    }

    boolean hasPortraitNotch() {
        return MetaDataReader.isPortraitNotch(activity);
    }

    @Override
    protected int getStatusBarHeight() {
        // The reflective base lookup always runs first, but its result is used only when
        // getIdentifier finds no status_bar_height resource and returns 0.
        int ret = super.getStatusBarHeight();
        int resourceId = activity.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        // 只要资源ID存在
        if (resourceId > 0) {
            int result = activity.getResources().getDimensionPixelSize(resourceId);
            return result;
        }
        return ret;
    }

    @Override
    public int[] getInsets() {
        int[] ret = new int[] {0, 0, 0, 0};
        if (isMiuiNotch()) {
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int rotation = display.getRotation();
            int notchHeight = getDefaultNotchHeight();
            switch (rotation) {
                case Surface.ROTATION_0:
                    // Portrait needs both a "portrait" notch.config and a hidden status bar; slot
                    // 2 then makes getSafeArea cut the height by 89.
                    if (hasPortraitNotch() && !isStatusBarVisible()) {
                        ret[2] = notchHeight;
                    }
                    break;
                case Surface.ROTATION_90:
                    if (hasLandscapeNotch()) {
                        ret[0] = notchHeight;
                    }
                    break;
                case Surface.ROTATION_180:
                    break;
                case Surface.ROTATION_270:
                    if (hasLandscapeNotch()) {
                        ret[1] = -notchHeight;
                    }
                    break;
                default:
                    break;
            }
        }
        return ret;
    }

    /**
     * Calls SystemProperties.getInt(String, int) by reflection; IllegalArgumentException is
     * rethrown while every other exception returns defValue.
     */
    private Integer getSystemPropertyInt(Context context, String key, int defValue) {
        Integer ret = defValue;
        try {
            Class SystemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
            //参数类型
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = int.class;
            Method get = SystemProperties.getMethod("getInt", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = key;
            valueArgs[1] = defValue;
            ret = (Integer) get.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            ret = defValue;
        }
        return ret;
    }

    // 固定的刘海高度（像素）
    int getDefaultNotchHeight() {
        return 89;
    }
}
