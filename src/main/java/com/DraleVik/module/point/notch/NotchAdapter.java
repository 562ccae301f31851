/*
 * Base for per-device notch handling: create picks a subclass, each subclass fills getInsets, and
 * getSafeArea shrinks the window's visible display frame by those insets. Every query reads the
 * held activity's window at call time, so results follow the current rotation and system-UI flags.
 */
package com.DraleVik.module.point.notch;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import java.lang.reflect.Field;

public abstract class NotchAdapter {

    protected Activity activity;

    public NotchAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Must return four elements; getSafeArea subtracts slot 0 and adds slot 1 to the width, and
     * subtracts slot 2 and adds slot 3 to the height.
     */
    public abstract int[] getInsets();

    /**
     * @return [x,y]
     */
    public int[] getVisibleOrigin() {
        int[] origin = new int[2];

        Rect rect = new Rect();

        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        origin[0] = rect.left;
        origin[1] = rect.top;
        return origin;
    }

    protected boolean isStatusBarVisible() {
        int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        return (systemUiVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != View.SYSTEM_UI_FLAG_FULLSCREEN;
    }

    protected int getStatusBarHeight() {
        int height = 0;
        try {
            // Reads the internal status_bar_height dimension id by reflection; any failure is
            // printed and the height stays 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = (Integer) field.get(obj);
            height = activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return height;
    }

    public Rect getSafeArea() {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int[] insets = getInsets();
        int left = insets[0];
        int top = insets[1];
        int right = insets[2];
        int bottom = insets[3];
        // 用刘海偏移量修正可见区域的宽高
        int width = top - left + rect.right - rect.left;
        int height = bottom - right + rect.bottom - rect.top;
        rect.left = 0;
        rect.right = width;
        rect.top = 0;
        rect.bottom = height;
        return rect;
    }

    public static NotchAdapter create(Activity activity) {
        // Checks run in this order and the first match wins; when none matches,
        // DefaultNotchAdapter reports zero insets.
        if (RomChecker.isHuawei()) {
            return new HuaweiNotchAdapter(activity);
        }
        if (RomChecker.isOppo()) {
            return new OppoNotchAdapter(activity);
        }
        if (RomChecker.isFt()) {
            return new FtNotchAdapter(activity);
        }
        if (RomChecker.isXiaomi()) {
            return new XiaomiNotchAdapter(activity);
        }
        return new DefaultNotchAdapter(activity);
    }

}
