// Stand-in for the Kuaishou ad SDK's com.kwad.sdk.utils.ViewVisibilityUtil: whether a view is shown
// on screen with at least the given percentage of its area visible.
package com.kwad.sdk.utils;

import android.graphics.Rect;
import android.view.View;

public class ViewVisibilityUtil {
    public static boolean isViewVisible(View view, int percent) {
        if (view == null || !view.isShown() || view.getWindowToken() == null) {
            return false;
        }
        long area = (long) view.getWidth() * view.getHeight();
        Rect rect = new Rect();
        if (area <= 0 || !view.getGlobalVisibleRect(rect)) {
            return false;
        }
        return (long) rect.width() * rect.height() * 100 >= area * percent;
    }
}
