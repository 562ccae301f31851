/*
 * Reports notch insets and status-bar behaviour for a screen whose notch is confirmed by
 * reflectively calling isFeatureSupport on the com.util.FtFeature class. Every override first
 * calls hasFtNotch and falls back to the NotchAdapter behaviour when it is false, so where that
 * class is absent the adapter returns zero insets like DefaultNotchAdapter.
 */
package com.DraleVik.module.point.notch;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.DraleVik.dialog.CommonUtils;

import java.lang.reflect.Method;

public class FtNotchAdapter extends NotchAdapter {
    public static final int FEATURE_ROUNDED_CORNER = 8;// 圆角屏
    /**
     * Argument passed to isFeatureSupport by hasFtNotch.
     */
    public static final int FEATURE_NOTCH_SUPPORT = 32;// 刘海屏
    public FtNotchAdapter(Activity activity) {
        super(activity);
    }

    /**
     * The reflective lookup runs again on every call, with no caching; a missing class, a missing
     * method or any thrown error is logged or swallowed and yields false.
     */
    boolean hasFtNotch() {
        boolean ret = false;
        try {
            Class FtFeature = activity.getClassLoader().loadClass("com.util.FtFeature");
            Method isFeatureSupport = FtFeature.getMethod("isFeatureSupport",int.class);
            ret = (boolean) isFeatureSupport.invoke(FtFeature, FEATURE_NOTCH_SUPPORT);
        } catch (ClassNotFoundException e) {
            Log.e("test", "FtFeature ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "isFeatureSupport NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "isFeatureSupport Exception");
        } catch (Throwable e) {
        }
        return ret;
    }

    @Override
    protected boolean isStatusBarVisible() {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();
        // In portrait with the notch present, the status bar counts as visible even if the
        // fullscreen flag is set.
        if (hasFtNotch() && rotation == Surface.ROTATION_0) {
            return true;
        }
        return super.isStatusBarVisible();
    }

    @Override
    protected int getStatusBarHeight() {
        if (hasFtNotch()) {
            return CommonUtils.dpToPx(activity, 32.0F);
        }
        return super.getStatusBarHeight();
    }

    @Override
    public int[] getInsets() {
        int[] ret = new int[] {0, 0, 0, 0};
        if (hasFtNotch()) {
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int rotation = display.getRotation();
            // The inset is 27 dp converted by CommonUtils.dpToPx; at ROTATION_90 it goes in slot
            // 0, at ROTATION_270 it is stored negated in slot 1, and getSafeArea subtracts it from
            // the width in both cases.
            int notchHeight = CommonUtils.dpToPx(activity, 27.0F);
            switch (rotation) {
                case Surface.ROTATION_0:
                    break;
                case Surface.ROTATION_90:
                    ret[0] = notchHeight;
                    break;
                case Surface.ROTATION_180:
                    break;
                case Surface.ROTATION_270:
                    ret[1] = -notchHeight;
                    break;
                default:
                    break;
            }
        }
        return ret;
    }
}
