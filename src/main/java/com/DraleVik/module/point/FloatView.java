/*
 * A draggable floating icon in its own WindowManager window: dragging moves the window, letting go
 * after a drag bounces it to the nearer side of the notch-aware safe area, and a tap opens the
 * account screen. Three seconds after creation or after the edge bounce ends, a timer spins the
 * icon, slides it half past the edge and halves its opacity, and a new press stops all of this.
 * Raw screen coordinates become window coordinates by subtracting the origin from NotchAdapter.
 * setParams must be called before the first press or timer firing, and cancelAnimations when the
 * view is removed.
 */
package com.DraleVik.module.point;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.DraleVik.manager.ActivityStack;
import com.DraleVik.utils.DeviceUtil;
import com.DraleVik.utils.ResIdUtil;
import com.DraleVik.utils.ScreenUtil;
import com.DraleVik.module.point.notch.NotchAdapter;
import com.DraleVik.module.user.fragment.account.BaseAccountActivity;
import com.qq.e.comm.util.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends LinearLayout {
    /**
     * Read from the icon's layout params in initView; being static, every FloatView and any other
     * reader share the size of the last icon inflated.
     */
    public static int viewWidth;
    public static int viewHeight;

    /**
     * Refreshed on each press and on configuration change, as is safeArea.
     */
    private int[] location;
    private Rect safeArea;

    private float touchX;
    private float touchY;

    private float rawX;
    private float rawY;

    private float downRawX;
    private float downRawY;

    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    private ImageView iconView;

    /**
     * Cleared by cancelAnimations; the dock slide writes to the window only while it is true.
     */
    private boolean isAttachedToWindow;
    private static int touchSlop;

    private ValueAnimator edgeAnimator;
    private AnimatorSet flyAnimator;
    private ObjectAnimator rotateAnimator;
    private ValueAnimator snapAnimator;

    private ValueAnimator fadeAnimator;
    private Timer hideTimer;

    private float dragDx = 0;
    private float dragDy = 0;

    /**
     * Set by each drag move and cleared when a fade timer fires; showAgain restarts the fade only
     * while it is set.
     */
    private boolean shouldDelayAutoHide = false;

    private Activity activity;

    NotchAdapter notchAdapter;

    public FloatView(Activity activity) {
        super(activity);
        this.activity = activity;
        this.windowManager = (WindowManager) this.activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        int layoutId = ResourceUtil.getLayoutId(this.activity, "joy_float_view");
        LayoutInflater.from(this.activity).inflate(layoutId, this);

        initView();


        notchAdapter = NotchAdapter.create(this.activity);
        location = notchAdapter.getVisibleOrigin();
        safeArea = notchAdapter.getSafeArea();
    }
    public void setAttachedToWindow(boolean attachedToWindow) {
        isAttachedToWindow = attachedToWindow;
    }
    /**
     * Stops every animator and the pending fade timer, and marks the view detached so a slide
     * still running stops calling updateViewLayout on a removed window.
     */
    public void cancelAnimations() {
        if (edgeAnimator != null) {
            edgeAnimator.cancel();
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        if (snapAnimator != null) {
            snapAnimator.cancel();
        }
        if (flyAnimator != null) {
            flyAnimator.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        setAttachedToWindow(false);
    }
    /**
     * The first auto-fade timer starts here, so layoutParams must be set within 3 seconds of
     * construction, before dockAndFade reads it.
     */
    private void initView() {

        int iconViewId = ResIdUtil.getId(activity, "l_float_view_icon_imageView");
        if (iconView == null) {
            iconView = this.findViewById(iconViewId);
        }
        int iconId = ResIdUtil.getDrawableId(activity, "joy_float_img");
        iconView.setBackgroundResource(iconId);

        viewWidth = iconView.getLayoutParams().width;
        viewHeight = iconView.getLayoutParams().height;

        WindowManager.LayoutParams lp = this.layoutParams;
        if (lp != null) {
            lp.width = viewWidth;
            lp.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            windowManager.updateViewLayout(this, lp);
        }
        iconView.setVisibility(View.VISIBLE);
        scheduleFade();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (edgeAnimator != null) {
                    edgeAnimator.cancel();
                    edgeAnimator = null;
                }
                if (flyAnimator != null) {
                    // end rather than cancel jumps the dock slide to its final position and runs
                    // its end listener, which sets alpha to 0.5; the check below then restores
                    // full opacity.
                    flyAnimator.end();
                    flyAnimator = null;
                }
                if (fadeAnimator != null) {
                    fadeAnimator.cancel();
                    fadeAnimator = null;
                }
                // Kept after the edge cancel: cancelling a running ValueAnimator also calls
                // onAnimationEnd, which schedules a new fade timer that this then removes.
                if (hideTimer != null) {
                    hideTimer.cancel();
                    hideTimer = null;
                }
                if (getAlpha() == 0.5f) {
                    setAlpha(1.0f);
                }

                touchX = event.getX();
                touchY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                rawX = event.getRawX();
                rawY = event.getRawY();

                location = notchAdapter.getVisibleOrigin();
                safeArea = notchAdapter.getSafeArea();

                break;

            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY();

                // The largest distance from the press point in each direction is kept.
                dragDx = Math.max(dragDx, Math.abs(rawX - downRawX));
                dragDy = Math.max(dragDy, Math.abs(rawY - downRawY));

                updateLayoutPosition();

                break;

            case MotionEvent.ACTION_UP:
                rawX = event.getRawX();
                rawY = event.getRawY();

                dragDx = Math.max(dragDx, Math.abs(rawX - downRawX));
                dragDy = Math.max(dragDy, Math.abs(rawY - downRawY));

                // 判断是移动还是点击
                if (dragDx > 5.0f || dragDy > 5.0f) {
                    animateToEdge();
                } else {
                    // 点击
                    openAccount();
                }

                // Reset here because a press does not clear them.
                dragDx = 0;
                dragDy = 0;
                break;
        }
        return true;
    }

    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    public WindowManager.LayoutParams getParams() {
        return layoutParams;
    }

    /**
     * Called for each move; only y is clamped, keeping the whole icon between safeArea.top and
     * safeArea.bottom.
     */
    private void updateLayoutPosition() {

        shouldDelayAutoHide = true;

        // The press offset keeps the same spot of the icon under the finger; for example raw x
        // 500, origin x 0 and offset 30 put the window at x 470.
        layoutParams.x = (int) (rawX - location[0] - touchX);
        // 限制在安全区域内(上下)
        int y = (int) (rawY - location[1] - touchY);
        // With top 80, bottom 2000 and height 100, y is held within 80 to 1900.
        if (y < safeArea.top) {
            y = safeArea.top;
        } else if (y > safeArea.bottom - viewHeight) {
            y = safeArea.bottom - viewHeight;
        }
        layoutParams.y = y;
        windowManager.updateViewLayout(this, layoutParams);
    }

    private void animateToEdge() {
        // 动画 移动到边缘
        float x = rawX - location[0] - touchX;
        // The icon's centre is compared with the safe area's midpoint, and the midpoint goes left.
        // For example, left 0, right 1080, icon 100, x 490 gives centre 540 ≤ 540, so it goes left.
        if ((int) x + viewWidth / 2 <= (safeArea.left + safeArea.right) / 2) {
            x = safeArea.left;
        } else {
            x = safeArea.right - viewWidth;
        }

        // Bounces from the current x to the chosen edge over 500 ms, pushing each frame to the
        // window manager; the end listener then starts the 3 second fade timer.
        edgeAnimator = ValueAnimator.ofInt(layoutParams.x, (int) x);
        edgeAnimator.setDuration(500);
        edgeAnimator.setInterpolator(new BounceInterpolator());
        edgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int valueX = (int) valueAnimator.getAnimatedValue();
                layoutParams.x = valueX;
                windowManager.updateViewLayout(FloatView.this, layoutParams);
            }
        });
        edgeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // 开启自动隐藏
                scheduleFade();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        edgeAnimator.start();
    }

    private void dockAndFade() {
        // 这里根据窗口安全区判断
        int screenWidth = ScreenUtil.getScreenWidth(activity);
        int notchHeight = ScreenUtil.getNotchHeight(activity.getWindow(), activity);
        boolean isNotch = ScreenUtil.hasNotch(activity);
        boolean isLandscape = DeviceUtil.isLandscape(activity);

        int toX, dockX;
        // The side is picked by comparing x with half the safe-area width rather than its
        // midpoint; for example left 100 and right 1180 give a threshold of 540.
        if (layoutParams.x <= (safeArea.right - safeArea.left) / 2) {
            toX = safeArea.left;
            // For example, left 0 and icon 100 give toX 0 and dockX -50.
            dockX = safeArea.left - viewWidth / 2;
            // In landscape on a notched screen whose safe area stops short of the screen width,
            // the left dock moves a further notch height outward, and the right dock starts
            // exactly at the safe area's right side.
            if (isNotch && isLandscape && safeArea.right < screenWidth) {
                dockX -= notchHeight;
            }
        } else {
            toX = safeArea.right - viewWidth;
            // Half the icon passes the safe area's right side; for example right 1000 and icon 100
            // give toX 900 and dockX 950.
            dockX = safeArea.right - viewWidth / 2;
            if (isNotch && isLandscape && safeArea.right < screenWidth) {
                dockX = safeArea.right;
            }
        }

        flyAnimator = new AnimatorSet();
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).setDuration(600);
        }
        snapAnimator = ValueAnimator.ofInt(toX, dockX);
        snapAnimator.setDuration(300);
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (isAttachedToWindow) {
                    int valueX = (int) valueAnimator.getAnimatedValue();
                    layoutParams.x = valueX;
                    windowManager.updateViewLayout(FloatView.this, layoutParams);
                }
            }
        });
        flyAnimator.playSequentially(rotateAnimator, snapAnimator);
        flyAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                setAlpha(0.5f);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        flyAnimator.start();
    }
    /**
     * Restores full opacity and, only while a drag has happened since the last fade timer fired,
     * starts a new 3 second fade.
     */
    public void showAgain() {
        setAlpha(1.0f);
        if (shouldDelayAutoHide) {
            scheduleFade();
        }
    }

    /**
     * At most one timer is pending, since any earlier one is cancelled first; the task runs on the
     * Timer's own thread, so the dock is posted to the UI thread.
     */
    private void scheduleFade() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                shouldDelayAutoHide = false;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dockAndFade();
                    }
                });
            }
        }, 3000);
    }

    /**
     * A tap snaps x to the nearer edge by the same half-width test as dockAndFade, writing only
     * layoutParams; the window takes the value on its next updateViewLayout.
     */
    private void openAccount() {
        if (layoutParams.x <= (safeArea.right - safeArea.left) / 2) {
            layoutParams.x = safeArea.left;
        } else {
            layoutParams.x = safeArea.right - viewWidth;
        }
        // Opens BaseAccountActivity with showingType 0, then turns off the transition on whatever
        // activity ActivityStack holds as current.
        Intent intent = new Intent(activity, BaseAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showingType",0);
        activity.startActivity(intent);
        ActivityStack.getInstance().currentActivity.overridePendingTransition(0, 0);
    }

    public Rect getWindowSafeArea() {return  safeArea;}
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // A rotation can move the notch and safe area, so both are re-read for the next gesture or
        // dock.
        super.onConfigurationChanged(newConfig);

        location = notchAdapter.getVisibleOrigin();
        safeArea = notchAdapter.getSafeArea();
    }
}
