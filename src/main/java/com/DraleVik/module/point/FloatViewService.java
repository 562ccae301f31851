/*
 * Builds one floating ball over the current game activity when the service is created. Display
 * notches choose FloatView, which this service adds to the window itself at a safe-area position.
 * Other screens get a FloatBallView, which is then moved to the stored side and height. The binder
 * lets the manager call showFloat and hideFloat, and onDestroy saves the ball's side and height
 * before removing it.
 */
package com.DraleVik.module.point;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.DraleVik.config.AppConfig;
import com.DraleVik.manager.ActivityStack;
import com.DraleVik.module.point.config.FloatConfigStore;
import com.DraleVik.sdk.JoySdk;
import com.DraleVik.utils.ScreenUtil;

/**
 * 悬浮球服务：登录后由 FloatViewManager 启动并绑定，在当前游戏页面上建出悬浮球（刘海屏用按安全区
 * 摆放的 FloatView，其余用 FloatBallView），按 FloatConfigStore 记下的位置摆放；停止时记下位置并销毁。
 */
public class FloatViewService extends Service {

    /**
     * Returned by every bind, so all clients share this one service instance.
     */
    private final FloatBinder binder = new FloatBinder();

    private FloatBallView floatBallView;
    private FloatView floatView;
    private WindowManager windowManager;

    public class FloatBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Activity activity = JoySdk.getInstance().currentActivity;
        // With no activity, no ball is built. Both views stay null, so showFloat, hideFloat and
        // onDestroy then do nothing.
        if (activity == null) {
            return;
        }
        FloatConfigStore store = FloatConfigStore.getInstance();
        if (ScreenUtil.hasNotch(activity)) {
            addFloatView(activity, store);
        } else {
            // 停靠侧要在建球之前给出，建球时按它对齐
            FloatBallView.isRightSide = store.isRightSide();
            floatBallView = new FloatBallView(this);
            if (FloatBallView.isRightSide) {
                // Setting x to the screen width places the ball against the right edge.
                floatBallView.windowParams.x = FloatBallView.screenWidth;
            }
            // Without a stored height, the ball keeps the y it was built with.
            floatBallView.windowParams.y = store.getY(floatBallView.windowParams.y);
            // The changed params take effect only when passed back to the window manager.
            floatBallView.windowManager.updateViewLayout(floatBallView, floatBallView.windowParams);
        }
    }

    /**
     * FloatView 自己不进窗口：这里用它所用的同一个 WindowManager 加入，再交给它窗口参数。
     */
    private void addFloatView(Activity activity, FloatConfigStore store) {
        // The activity is recorded here for use when the floating window opens the account
        // screens.
        ActivityStack.getInstance().currentActivity = activity;
        floatView = new FloatView(activity);
        windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Rect safeArea = floatView.getWindowSafeArea();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // A TYPE_APPLICATION window needs the activity's window token, so it is shown only over
        // that activity.
        params.token = activity.getWindow().getDecorView().getWindowToken();
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so the game keeps key input. Not touch modal, so touches outside the ball
        // reach the game. No layout limits, so the ball may reach the screen edges.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Right side example: a safe-area right of 2000 and a viewWidth of 120 give x = 1880. The
        // left side uses the safe-area left edge.
        params.x = store.isRightSide() ? safeArea.right - FloatView.viewWidth : safeArea.left;
        // Without a stored height, the ball starts at half the safe area's bottom.
        params.y = store.getY(safeArea.bottom / 2);

        floatView.setParams(params);
        windowManager.addView(floatView, params);
        // Set only after addView returns, so FloatView sees itself attached only once it is really
        // in the window.
        floatView.setAttachedToWindow(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 摇一摇（AppConfig.floatPending）会撤销用户之前的隐藏选择，其余情况只在允许显示时恢复。
     */
    public void showFloat() {
        if (AppConfig.floatPending) {
            AppConfig.floatPending = false;
            AppConfig.showFloatBall = true;
        }
        if (floatBallView != null) {
            floatBallView.restoreIfAllowed();
        }
        // Unlike FloatBallView, which decides for itself, FloatView is shown only when
        // showFloatBall is set.
        if (floatView != null && AppConfig.showFloatBall) {
            floatView.setVisibility(View.VISIBLE);
            floatView.showAgain();
        }
    }

    public void hideFloat() {
        if (floatBallView != null) {
            floatBallView.hideAndCollapse();
        }
        if (floatView != null) {
            // GONE also takes up no layout space in the window. showFloat reverses it.
            floatView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        FloatConfigStore store = FloatConfigStore.getInstance();
        if (floatBallView != null) {
            // The stored side and height are written before the view is destroyed, while its
            // params are still readable.
            store.savePosition(FloatBallView.isRightSide, floatBallView.windowParams.y);
            floatBallView.destroy();
            floatBallView = null;
        }
        if (floatView != null) {
            WindowManager.LayoutParams params = floatView.getParams();
            Rect safeArea = floatView.getWindowSafeArea();
            // The side is taken from x against half the safe-area width. Example: width 2000 and x
            // 1880, and 1880 > 1000, so it is saved as the right side.
            store.savePosition(params.x > (safeArea.right - safeArea.left) / 2, params.y);
            // Animations are cancelled before removal so none run on a detached view.
            floatView.cancelAnimations();
            try {
                // Removal can throw if the view is no longer attached. That is ignored so the
                // reference is still cleared and the service finishes destroying.
                windowManager.removeView(floatView);
            } catch (Exception ignored) {
            }
            floatView = null;
        }
        super.onDestroy();
    }
}
