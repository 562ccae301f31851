/*
 * Handles notch insets when PackageManager reports the system feature checked in
 * hasHeteromorphism, using a fixed 80-pixel notch size rather than any value read from the device.
 * Without that feature every override falls back to NotchAdapter or to zero insets.
 */
package com.DraleVik.module.point.notch;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class OppoNotchAdapter extends NotchAdapter {
    public OppoNotchAdapter(Activity activity) {
        super(activity);
    }

    boolean hasHeteromorphism() {
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    @Override
    protected boolean isStatusBarVisible() {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();
        // In portrait with the feature present, the status bar is treated as visible regardless of
        // the fullscreen flag.
        if (rotation == Surface.ROTATION_0) {
            if (hasHeteromorphism()) {
                return true;
            }
        }
        return super.isStatusBarVisible();
    }

    @Override
    protected int getStatusBarHeight() {
        if (hasHeteromorphism()) {
            return 80;
        }
        return super.getStatusBarHeight();
    }

    @Override
    public int[] getInsets() {
        int[] ret = new int[] {0, 0, 0, 0};
        if (hasHeteromorphism()) {
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int rotation = display.getRotation();
            switch (rotation) {
                case Surface.ROTATION_0:
                    break;
                case Surface.ROTATION_90:
                    // 80 in slot 0 at ROTATION_90 and -80 in slot 1 at ROTATION_270 each make
                    // getSafeArea cut the width by 80; portrait and ROTATION_180 leave it
                    // unchanged.
                    ret[0] = 80;
                    break;
                case Surface.ROTATION_180:
                    break;
                case Surface.ROTATION_270:
                    ret[1] = -80;
                    break;
                default:
                    break;
            }
        }
        return ret;
    }
}
