/*
 * Shared single instance that stores two values in its own preferences file. init must run before
 * any get or save.
 */
package com.DraleVik.module.point.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 悬浮球的位置记录：停靠在哪一侧和窗口的高度。悬浮服务停止时写入，下次建悬浮球时按它摆放。
 * 启动悬浮窗前（FloatViewManager.startFloat）先 init。
 */
public class FloatConfigStore {

    private static final String PREFS_NAME = "joy_float_config";
    private static final String KEY_RIGHT_SIDE = "float_right_side";
    private static final String KEY_Y = "float_y";

    private static FloatConfigStore instance;

    /**
     * Null until init, so isRightSide, getY or savePosition called before init throw
     * NullPointerException.
     */
    private SharedPreferences prefs;

    private FloatConfigStore() {
    }

    public static synchronized FloatConfigStore getInstance() {
        if (instance == null) {
            instance = new FloatConfigStore();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is used so the store doesn't keep an activity alive.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** 没有记录时停靠在左侧 */
    public boolean isRightSide() {
        return prefs.getBoolean(KEY_RIGHT_SIDE, false);
    }

    /** 没有记录时返回 defY */
    public int getY(int defY) {
        return prefs.getInt(KEY_Y, defY);
    }

    public void savePosition(boolean rightSide, int y) {
        // Side and height are written in one edit, so they are saved together.
        prefs.edit().putBoolean(KEY_RIGHT_SIDE, rightSide).putInt(KEY_Y, y).apply();
    }
}
