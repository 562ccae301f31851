/*
 * Tracks whether this view is attached and visible, and reports that to subclasses. An attach,
 * either to a window or at the end of a temporary detach, calls onPvStart and starts a repeating
 * message loop. A detach calls onPvStop and stops the loop. Each loop message checks trackedView's
 * visibility and calls onPvVisible or onPvHidden, so subclasses get a callback on every check, not
 * only on changes.
 */
package com.kwad.sdk.draw.view;

import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;

import com.kwad.sdk.common.log.KsLogger;
import com.kwad.sdk.core.view.KsAdBaseFrameLayout;
import com.kwad.sdk.utils.ImageSaveUtil;
import com.kwad.sdk.utils.ViewVisibilityUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BasePvView extends KsAdBaseFrameLayout implements ImageSaveUtil.Callback {

    private final ImageSaveUtil messageHandler = new ImageSaveUtil(this);

    /**
     * Starts true so the first attach counts. getAndSet makes repeated signals, such as a window
     * attach followed by onFinishTemporaryDetach, fire start or stop only once per transition.
     */
    private final AtomicBoolean detached = new AtomicBoolean(true);
    /**
     * Defaults to this view and is never reassigned here.
     */
    private View trackedView = this;

    public BasePvView(@NonNull Context context) {
        super(context);
    }

    private void handleAttached() {
        if (detached.getAndSet(false)) {
            KsLogger.e("BasePvView", "onViewAttached");
            messageHandler.sendEmptyMessage(1);
            onPvStart();
        }
    }

    private void handleDetached() {
        if (!detached.getAndSet(true)) {
            KsLogger.e("BasePvView", "onViewDetached");
            // Clearing every pending message ends the visibility loop, so checks stop after
            // detach.
            messageHandler.removeCallbacksAndMessages(null);
            onPvStop();
        }
    }

    protected abstract void onPvStart();

    protected abstract void onPvStop();

    protected abstract void onPvVisible();

    protected abstract void onPvHidden();

    // Checks visibility every 500 ms while the view is attached
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (ViewVisibilityUtil.isViewVisible(trackedView, 70)) {
                onPvVisible();
            } else {
                onPvHidden();
            }
            // Reposting after each check keeps the loop alive until handleDetached clears it.
            messageHandler.sendEmptyMessageDelayed(1, 500);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        KsLogger.e("BasePvView", "onAttachedToWindow");
        handleAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        KsLogger.e("BasePvView", "onDetachedFromWindow");
        handleDetached();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        KsLogger.e("BasePvView", "onFinishTemporaryDetach");
        handleAttached();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        KsLogger.e("BasePvView", "onStartTemporaryDetach");
        handleDetached();
    }
}
