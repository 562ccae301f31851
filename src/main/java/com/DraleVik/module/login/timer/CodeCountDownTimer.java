/*
 * Drives a countdown on a code-request label. Each tick shows the whole seconds left, disables
 * clicks and swaps in a pressed background. The finish restores the retry text, clickability and
 * the default background.
 */
package com.DraleVik.module.login.timer;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.DraleVik.dialog.ResourceHelper;

public class CodeCountDownTimer extends CountDownTimer {
    private TextView textView;

    public CodeCountDownTimer(TextView tv, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = tv;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the remainder, so 59400 ms left shows as 59.
        textView.setText("发送中(" + millisUntilFinished / 1000 + ")");
        textView.setClickable(false);
        textView.setBackgroundResource(ResourceHelper.getDrawableResourceId(textView.getContext(), "joy_png_verify_pressed"));
    }

    @Override
    public void onFinish() {
        textView.setText("重新获取");
        textView.setClickable(true);
        textView.setBackgroundResource(ResourceHelper.getDrawableResourceId(textView.getContext(), "joy_png_verify_def"));
        super.cancel();
    }

}
