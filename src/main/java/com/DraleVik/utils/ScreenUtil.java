/*
 * Reads the screen width from the display metrics and the notch from the window's DisplayCutout.
 * getCutout serves both notch methods. It yields null below Android 9, when there is no window, or
 * when insets are not yet attached.
 */
package com.DraleVik.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

/**
 * 屏幕宽度和刘海（Android 9 起的 DisplayCutout）。
 */
public class ScreenUtil {

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** 刘海的高度：竖屏时是顶部安全边距，横屏时是左右安全边距中较大的；没有刘海为 0 */
    public static int getNotchHeight(Window window, Activity activity) {
        DisplayCutout cutout = getCutout(window);
        if (cutout == null) {
            return 0;
        }
        if (DeviceUtil.isLandscape(activity)) {
            // In landscape the notch sits on a side edge, so the larger side inset is taken.
            return Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight());
        }
        return cutout.getSafeInsetTop();
    }

    public static boolean hasNotch(Activity activity) {
        return getCutout(activity.getWindow()) != null;
    }

    private static DisplayCutout getCutout(Window window) {
        // DisplayCutout exists only from API 28, so older devices report no notch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || window == null) {
            return null;
        }
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        // getRootWindowInsets is null until the decor view is attached, so calling too early
        // reports no notch.
        return insets == null ? null : insets.getDisplayCutout();
    }
}
