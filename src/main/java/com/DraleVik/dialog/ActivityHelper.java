/*
 * Keeps weak references to the SDK's Activities so that finishAll can close them all without the
 * list keeping them alive; both methods are synchronized on the class.
 */
package com.DraleVik.dialog;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录 SDK 打开的页面，退出时（退出游戏、关闭账号页）一并关闭。
 */
public class ActivityHelper {

    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    /** 记录一个页面，finishAll 时关闭 */
    public static synchronized void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    /** 关闭所有记录的、尚未关闭的页面 */
    public static synchronized void finishAll() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing drops entries for Activities already finished or collected, so the list does
        // not grow across uses.
        activities.clear();
    }
}
