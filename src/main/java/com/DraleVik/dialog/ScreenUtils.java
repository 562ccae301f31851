/*
 * Reads screen and status-bar heights in pixels from the display metrics, the display and the
 * window.
 */
package com.DraleVik.dialog;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Window;
import android.view.WindowManager;

/**
 * 屏幕尺寸：应用可用高度、屏幕实际高度（含导航栏等）和状态栏高度。
 */
public class ScreenUtils {

    /** 应用可用的屏幕高度（不含系统栏） */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 屏幕的实际高度 */
    public static int getRealScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // getRealSize reports the whole display, including the areas used by system bars, unlike
        // the metrics read by getScreenHeight.
        wm.getDefaultDisplay().getRealSize(size);
        return size.y;
    }

    /** 状态栏高度：窗口可见区域的顶边，窗口还未布局时取系统的 status_bar_height */
    public static int getStatusBarHeight(Window window, Context context) {
        Rect frame = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(frame);
        if (frame.top > 0) {
            return frame.top;
        }
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform dimension doesn't exist, and the result is
        // then 0.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
