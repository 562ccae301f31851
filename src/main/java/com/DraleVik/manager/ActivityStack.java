/*
 * Holds one shared instance, created on the first getInstance call, whose public currentActivity
 * field callers set and read directly.
 */
package com.DraleVik.manager;

import android.app.Activity;

/**
 * 当前显示的页面（悬浮窗打开账号页时用它去掉切换动画）。
 */
public class ActivityStack {

    private static ActivityStack instance;

    /** 当前页面 */
    public Activity currentActivity;

    private ActivityStack() {
    }

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }
}
