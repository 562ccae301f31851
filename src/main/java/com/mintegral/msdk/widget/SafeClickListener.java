/*
 * Forwards a click to onSafeClick only if more than 2000 ms have passed since the last forwarded
 * click.
 */
package com.mintegral.msdk.widget;

import android.view.View;

import java.util.Calendar;

/**
 * 重写View.OnClickListener，重写方法 onSafeClick()，屏蔽2000毫秒内的连续点击
 */

public abstract class SafeClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    @Override
    public void onClick(View view) {
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        // A dropped click leaves lastClickTime unchanged, so clicks at 5000 and 6500 ms forward
        // only the first one.
        if (currentTimeMillis - lastClickTime > 2000) {
            lastClickTime = currentTimeMillis;
            onSafeClick();
        }
    }
    protected abstract void onSafeClick();
}
