/*
 * Fallback adapter that reports no notch, returning four zero insets so getSafeArea keeps the full
 * visible frame.
 */
package com.DraleVik.module.point.notch;

import android.app.Activity;

public class DefaultNotchAdapter extends NotchAdapter {
    public DefaultNotchAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int[] getInsets() {
        return new int[] {0, 0, 0, 0};
    }
}
