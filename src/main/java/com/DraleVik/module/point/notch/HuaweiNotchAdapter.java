/*
 * Computes notch insets from values returned by the HwNotchSizeUtil class, reached through
 * reflection so this code still runs where that class is absent. Insets are non-zero only when
 * hasNotch reports a notch and MetaDataReader.hasNotchSupport finds the android.notch_support
 * meta-data flag; otherwise all four slots stay zero.
 */
package com.DraleVik.module.point.notch;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class HuaweiNotchAdapter extends NotchAdapter {
    public HuaweiNotchAdapter(Activity activity) {
        super(activity);
    }

    /**
     * The Class object is passed as the receiver, so only a static hasNotchInScreen can succeed;
     * any failure is logged or swallowed and gives false.
     */
    boolean hasNotch() {
        boolean ret = false;
        try {
            Class HwNotchSizeUtil = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "HwNotchSizeUtil ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } catch (Throwable e) {
        }
        return ret;
    }

    boolean isNotchSupported() {
        return MetaDataReader.hasNotchSupport(activity);
    }

    /**
     * Returns the array from the getNotchSize call, or {0, 0} when the class or method is missing
     * or the call fails.
     */
    private int[] getNotchSize(Context context) {
        int[] ret = new int[] {0, 0};
        try {
            Class HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[])get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } catch (Throwable e) {
        }
        return ret;
    }

    int getNotchHeight() {
        // Takes the second element of getNotchSize as the notch height, which is 0 when the lookup
        // failed.
        return getNotchSize(activity)[1];
    }

    @Override
    public int[] getInsets() {
        int[] ret = new int[] {0, 0, 0, 0};
        if (hasNotch()) {
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int rotation = display.getRotation();
            int notchHeight = getNotchHeight();
            if (isNotchSupported()) {
                switch (rotation) {
                    case Surface.ROTATION_0:
                        // isStatusBarVisible is not overridden here, so this checks only the
                        // fullscreen flag; with the bar hidden in portrait, slot 2 makes
                        // getSafeArea cut the height by the notch height.
                        if (!isStatusBarVisible()) {
                            ret[2] = notchHeight;
                        }
                        break;
                    case Surface.ROTATION_90:
                        ret[0] = notchHeight;
                        break;
                    case Surface.ROTATION_180:
                        break;
                    case Surface.ROTATION_270:
                        break;
                    default:
                        break;
                }
            }
        }
        return ret;
    }
}
