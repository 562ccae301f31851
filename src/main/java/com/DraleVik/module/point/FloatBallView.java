/*
 * Draggable floating ball kept in its own window above the current activity. Construction measures
 * the screen, adds the ball window at the left edge half-way down and arms a 3-second auto-fold.
 * Touches drive the rest: a press cancels the fold and restores full size, and a move of more than
 * 4 px drags the window and shows a top hide-zone window. A release either opens the account
 * screen (no drag) or, after a drag, checks the hide zone and runs a three-stage edge snap. Each
 * snap stage loops on a new worker thread, changing the shared windowParams and emitting one item
 * per frame, which the main thread applies with updateViewLayout before starting the next stage
 * from onCompleted. FloatBallHandler's delayed message, gated by the static isHideScheduled flag,
 * folds the ball half off-screen, while isHidden and isFoldedAtEdge record which collapsed state
 * later calls must undo.
 */
package com.DraleVik.module.point;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.DialogManager;
import com.DraleVik.dialog.LogHelper;
import com.DraleVik.dialog.PrefsHelper;
import com.DraleVik.dialog.ResourceHelper;
import com.DraleVik.dialog.ScreenUtils;
import com.DraleVik.module.user.fragment.account.BaseAccountActivity;
import com.DraleVik.sdk.JoySdk;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 全局悬浮球：添加在窗口顶层
 */
public class FloatBallView extends FrameLayout implements View.OnTouchListener {

    /**
     * Touch-down position inside the ball view, not on screen; static, so it is shared by every
     * instance and reset to 0 on each release.
     */
    public static float downX, downY;
    public static boolean isMoved;  // 点击运动判断


    /**
     * Static screen size, written in init and again on each configuration change; the drag, snap
     * and hide-zone math all read it.
     */
    public static int screenWidth;
    public static int screenHeight;


    /**
     * Static inset equal to the status bar height, set only when the real display is taller than
     * the usable height; it shifts the start position and lengthens the fold slide.
     */
    private static int hideOffset;

    /**
     * 悬浮球是否停靠在屏幕右侧
     */
    public static boolean isRightSide;

    /**
     * Cleared either the first time restoreIfAllowed brings a hidden ball back or when the handler
     * gets MSG_SUGGESTION_DONE.
     */
    public static boolean isFirstShow = true;
    /**
     * Preference key read in the constructor and by the handler to decide whether the tip view is
     * re-attached after a fold.
     */
    public static final String SUGGESTION_SHOWN_KEY = "had_showed_suggestion";



    public WindowManager windowManager;
    /**
     * Position and flags of the ball window; the snap loops change x and y on worker threads, and
     * the main thread pushes each change to the window.
     */
    public WindowManager.LayoutParams windowParams;
    public Context context;
    public ImageView iconView;
    public FrameLayout contentLayout;
    /**
     * Fold animation objects, built by the handler for each auto-fold and set back to null when it
     * ends.
     */
    public AnimatorSet rotateAnimSet;
    public ObjectAnimator rotateAnimator;
    public ObjectAnimator slideAnimator;
    /**
     * Translation of the whole ball view when the fold starts, used as the start of the slide and
     * to compute where the icon returns afterwards.
     */
    public float slideStartX;


    private boolean reserved = false;
    /**
     * 自动收起到边缘后置为true，再次拖动时需要恢复布局
     */
    private boolean isFoldedAtEdge = false;
    /**
     * Read once from preferences in the constructor; the handler re-reads the preference instead
     * of using this copy.
     */
    private boolean hadShownSuggestion = false;
    /**
     * 文字提示view
     */
    private View tipView = null;
    /**
     * Left and right variants inside the tip view; the handler shows the one that faces the
     * screen.
     */
    private LinearLayout leftTipLayout = null;
    private LinearLayout rightTipLayout = null;
    /**
     * 悬浮球状态控制handler-延迟3s的旋转收起
     */
    private FloatBallHandler handler = null;

    /**
     * 是否当前拖动了悬浮窗口
     */
    private boolean isDragging = false;
    /**
     * 当前是否已经隐藏了悬浮球，不区分隐藏位置的左边还是右边
     */
    private boolean isHidden = false;
    /**
     * 隐藏与恢复动画的时长
     */
    private int animDuration = 200;
    /**
     * 是否在悬浮窗悬停在hideview上
     */
    private boolean isOverHideZone = false;     //  判断悬浮是否在hideview上，从而显示隐藏性为或者是默认状态


    /**
     * 隐藏区域窗口的高度与宽度
     */
    private int hideZoneHeight; //  隐藏区域窗口的高度
    /**
     * Measured size of the hide window, refreshed on each drag frame; a 0 means it has not been
     * measured yet.
     */
    private int hideViewWidth = 0;  //  悬浮拖动隐藏  最终控件的宽高和位置
    private int hideViewHeight = 0;
    /**
     * Horizontal lead added to x for the hide-zone test; it stays at its last value, 0 unless an
     * earlier call found an unmeasured hide view.
     */
    private int hideZoneTop = 0;
    private int hideTargetX = 0;     //  结合高等条件判断当前是不是在隐藏性为充分条件中
    /**
     * Mirrors isOverHideZone; dropAt reads it to decide whether a release hides the ball.
     */
    private boolean canHide = false;
    /**
     * Tracks whether the hide window is attached, so it is added once per drag and removed only if
     * present; hideViewEnabled lets hideAndCollapse stop later drags from adding it.
     */
    private boolean hideViewAdded = false;
    private boolean hideViewEnabled = true; //  拖动隐藏的控件是否启用了



    /**
     * 隐藏删除的窗体
     */
    private WindowManager.LayoutParams hideLayoutParams;
    /**
     * Top "drag here to hide" window, inflated once and added or removed as drags start and end.
     */
    private View hideView;
    private ImageView hideImage;
    private TextView hideText;



    /**
     * 贴边动画的帧间隔、步长与边距
     */
    private int frameDelay = 3;
    /**
     * slowFrameDelay and slowStep drive the two rebound stages; slideStep drives the fast snap,
     * whose delay frameDelay dropAt raises to 8 while the hide dialog is open.
     */
    private int slowFrameDelay = 4;
    private int slideStep = 8;
    /**
     * Starts as 55 dp and is converted to pixels at the end of init.
     */
    private float sideOffset = 55.f;
    private int edgeGap = 20;
    private int slowStep = 3;

    /**
     * The handler must exist before init, because init calls scheduleAutoHide; initHideView needs
     * the context and screenWidth that init sets.
     */
    public FloatBallView(Context context) {
        super(context);
        hadShownSuggestion = PrefsHelper.getBoolean(context, SUGGESTION_SHOWN_KEY, false);
        handler = new FloatBallHandler(FloatBallView.this);
        init(context);
        initHideView();
    }

    /**
     * 初始化拖动隐藏的控件-拖动到屏幕顶部隐藏
     */
    private void initHideView() {
        // 初始化拖动参数
        hideZoneHeight = dpToPx(context, 120);
        // Hide window: 120 dp tall, centred at the top, translucent, keeping the screen on while
        // shown.
        hideLayoutParams = new WindowManager.LayoutParams();
        hideLayoutParams.height = hideZoneHeight;
        // Three fifths of the screen width, e.g. 1080 px wide gives 648 px.
        hideLayoutParams.width = screenWidth * 3 / 5;
        hideLayoutParams.format = PixelFormat.TRANSLUCENT;
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        hideLayoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        hideLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        hideLayoutParams.horizontalWeight = 2;


        // Inflated only once, even if this method runs again.
        if (hideView == null) {
            hideView = LayoutInflater.from(context).inflate(
                    ResourceHelper.getLayoutResourceId(context, "joy_hide_float_layout"), null);
            hideImage = hideView.findViewById(ResourceHelper.getIdResourceId(context, "l_hide_float_img"));
            hideText = hideView.findViewById(ResourceHelper.getIdResourceId(context, "l_hide_float_text"));
        }
    }



    /**
     * Measures the screen, sets up the ball window parameters and start position, attaches the
     * window and arms the first auto-fold.
     */
    private void init(Context context) {
        this.context = context;
        // Uses the window manager of the SDK's current activity, so the ball window belongs to
        // that activity's window (TYPE_APPLICATION).
        windowManager = JoySdk.getInstance().currentActivity.getWindowManager();

        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        windowParams = new WindowManager.LayoutParams();
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        windowParams.gravity = Gravity.LEFT | Gravity.TOP;

        // Overwrites the metrics height with the display height from getHeight().
        screenHeight = windowManager.getDefaultDisplay().getHeight();

        // 兼容全面屏  设置窗口的隐藏区域
        int allScreenHeight = ScreenUtils.getScreenHeight(context);
        int realScreenHeight = ScreenUtils.getRealScreenHeight(context);

        int statusBarHeight = ScreenUtils.getStatusBarHeight(JoySdk.getInstance().currentActivity.getWindow(), context);

        // A real height larger than the usable height is taken as a full-screen display, and the
        // status bar height becomes the hide offset.
        if ((realScreenHeight - allScreenHeight) > 0) { //适配了全面屏
            hideOffset = statusBarHeight;
            Log.i("全面屏隐藏距离", "allScreenHideDistance");
        }

        // A non-zero offset starts the ball partly off the left edge by that many pixels.
        if (hideOffset > 0) {
            windowParams.x = -hideOffset;
            Log.i("显示位置x", "-" + hideOffset);
        } else {
            windowParams.x = 0;
        }
        // Vertical middle of the screen, e.g. 2400 px high gives y = 1200.
        windowParams.y = screenHeight / 2;

        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        View view = createFloatView(context);
        this.addView(view);
        // Adding the window can throw; the exception is only logged, and the view stays
        // unattached.
        try {
            windowManager.addView(FloatBallView.this, windowParams);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.logInfo("7.1.1版本，权限不足 " + e);
        }

        //自动切入边缘
        scheduleAutoHide();
        // Safe to convert after scheduling, because the fold message that reads sideOffset is
        // delivered 3 s later; e.g. 55 dp at density 3.0 becomes 165 px.
        sideOffset = dpToPx(context, sideOffset);

    }

    /**
     * Restarts the 3-second auto-fold; cancelling first means repeated calls never stack more than
     * one pending fold.
     */
    private void scheduleAutoHide() {
        cancelAutoHide();
        isHideScheduled = true;
        // The handler runs it only while isHideScheduled is still true.
        handler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, 3000);
    }

    /**
     * Clears the flag and drops every pending message on the handler, not just the fold message.
     */
    private void cancelAutoHide() {
        isHideScheduled = false;
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * 改变屏幕旋转时弹出控制球的位置
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Re-reads the screen size, then moves a right-docked ball to the new right edge; a
        // left-docked ball keeps its coordinates.
        super.onConfigurationChanged(newConfig);
        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        int oldX = windowParams.x;
        int oldY = windowParams.y;

        // Both orientations are handled the same way; any other orientation value leaves the
        // parameters as they were, but the layout is still updated.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (FloatBallView.isRightSide) {
                    windowParams.x = screenWidth;
                    windowParams.y = oldY;
                } else {
                    windowParams.x = oldX;
                    windowParams.y = oldY;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (FloatBallView.isRightSide) {
                    windowParams.x = screenWidth;
                    windowParams.y = oldY;
                } else {
                    windowParams.x = oldX;
                    windowParams.y = oldY;
                }
                break;
        }
        windowManager.updateViewLayout(FloatBallView.this, windowParams);
    }

    /**
     * Inflates the ball layout, keeps the container and icon views, aligns them with the side last
     * docked to, and attaches this class as the touch listener.
     */
    private View createFloatView(Context context) {
        final View view = LayoutInflater.from(context).inflate(
                ResourceHelper.getLayoutResourceId(context, "joy_float_view"), null);

        contentLayout = view.findViewById(ResourceHelper.getIdResourceId(context, "l_fl_view"));
        iconView = view.findViewById(ResourceHelper.getIdResourceId(context, "l_float_view_icon_imageView"));

        // Reads the static isRightSide, so a new ball uses the side from the last release.
        setSideGravity(isRightSide);
        view.setOnTouchListener(this);
        view.setOnClickListener(null);
        // Measuring with UNSPECIFIED sizes makes the view's natural size known before it is added.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        return view;
    }


    // 打开账号页面
    private void openAccountPage() {
        // Removes any tip first, so it is not still attached when the ball returns.
        try {
            if (null != tipView) {
                contentLayout.removeView(tipView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(context, BaseAccountActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showingType", 0);
        context.startActivity(intent);

        // A 0, 0 transition turns off the enter and exit animation on the current activity.
        JoySdk.getInstance().currentActivity.overridePendingTransition(0, 0);
    }


    /**
     * Rounds half up; e.g. 50 dp at density 2.75 gives 137.5 + 0.5 = 138 px. A null context yields
     * 0.
     */
    private int dpToPx(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        float density = context.getResources().getDisplayMetrics().density;

        return (int) (dp * density + 0.5f);
    }

    /**
     * Static flag shared by the view and FloatBallHandler: set when a fold is scheduled and
     * cleared on cancel or when the fold runs.
     */
    public static boolean isHideScheduled;

    /**
     * 悬浮球的触摸事件：按下、拖动、抬起
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Raw coordinates are screen positions; getX and getY below are relative to the ball, and
        // their difference places the window origin.
        final int x = (int) motionEvent.getRawX();
        final int y = (int) motionEvent.getRawY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press stops any pending fold and brings a folded ball back to full size, so
                // the user always presses on the full icon.
                cancelAutoHide();
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                resetLayout();
                iconView.setImageResource(ResourceHelper.getDrawableResourceId(context, "joy_float_img"));
                isMoved = false;
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                try {
                    if (null != tipView) {
                        contentLayout.removeView(tipView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Moves of 4 px or less on either axis are ignored, so a slightly shaky tap still
                // counts as a click.
                float moveX = motionEvent.getX();
                float moveY = motionEvent.getY();
                // 1-当前手指移动的位移量过大
                if (Math.abs(downX - moveX) > 4 || Math.abs(downY - moveY) > 4) {
                    // Folding narrowed the layout to an edge tab; it is widened again before the
                    // first drag frame.
                    if (isFoldedAtEdge) {
                        isFoldedAtEdge = false;
                        resetLayout();
                    }

                    // Window origin = finger on screen minus grab point; e.g. raw (500, 900) with
                    // grab point (30, 40) puts the window at (470, 860).
                    isMoved = true;

                    // 2-修改悬浮点  位置
                    windowParams.x = (int) (x - downX);
                    windowParams.y = (int) (y - downY);
                    windowManager.updateViewLayout(this, windowParams);
                    isDragging = true;

                    // 显示隐藏区域，并判断是否拖入其中
                    showHideView();
                    // Must come after showHideView; it reads the hide view's measured size to test
                    // the new position.
                    updateHideZone(windowParams.x, windowParams.y);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Centre split: with a 1080 px screen, x >= 540 docks right and x < 540 docks
                // left.
                if (windowParams.x >= screenWidth / 2) {
                    isRightSide = true;
                } else if (windowParams.x < screenWidth / 2) {
                    isRightSide = false;
                }

                // Every release re-arms the fold, including the click path, whose shrinkAndHide
                // then cancels it again.
                scheduleAutoHide();

                // 没有拖动则视为点击
                if (!isDragging && !DialogManager.isPendingShowing()) {
                    // A release without a drag is a click, unless a pending dialog is on screen.
                    openAccountPage();
                    shrinkAndHide();
                }


                /**
                 * 悬浮球抬起后的一系列 动画 单个悬浮处理
                 */
                dropAt(windowParams.x, windowParams.y);
                // dropAt runs first, so a drop on the hide zone has already set frameDelay to 8
                // before the snap starts.
                if (isDragging) {
                    snapToEdge();
                }

                // Clearing the grab point stops a stray ACTION_MOVE from reusing the old offset.
                isDragging = false;
                downX = downY = 0;
                break;
        }
        // Returning false lets the view's own touch handling run as well.
        return false;
    }


    /**
     * 自动隐藏-开启了隐藏的动画
     */
    private void shrinkAndHide() {
        // Guarded by isHidden, so repeated calls start only one shrink.
        if (isHidden) {
            return;
        }
        cancelAutoHide();
        isHidden = true;

        // Scale to 0 while turning a full circle, all over animDuration (200 ms).
        ObjectAnimator scaleXAnimator =
                ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 0.0f);
        ObjectAnimator scaleYAnimator =
                ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 0.0f);
        ObjectAnimator rotationAnimator =
                ObjectAnimator.ofFloat(this, "rotation", 0, 360);
        AnimatorSet shrinkSet = new AnimatorSet();
        shrinkSet.playTogether(scaleXAnimator, scaleYAnimator, rotationAnimator);
        shrinkSet.setDuration(animDuration).start();


        /**
         * 动画结束后隐藏视图
         */
        Observable.create(new Observable.OnSubscribe() {
            // A worker thread sleeps for the animation time and then completes on the main thread,
            // where the view is set to GONE once the shrink has played.
            @Override
            public void call(Object subscriber) {
                runAnimation((Subscriber<? super Object>) subscriber);
            }

            public void runAnimation(Subscriber<? super Object> subscriber) {
                try {
                    Thread.sleep(animDuration);
                } catch (InterruptedException ignored) {
                }
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        setVisibility(GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });
    }

    /**
     * Reverse of shrinkAndHide: shows the ball, grows it from scale 0 while turning back, and
     * re-arms the auto-fold; does nothing unless the ball is hidden.
     */
    private void restoreFromHide() {
        if (!isHidden) {
            return;
        }
        isHidden = false;
        // Restores the full-size layout in case the ball was folded before it was hidden.
        resetLayout();
        iconView.setImageResource(ResourceHelper.getDrawableResourceId(context, "joy_float_img"));
        setVisibility(VISIBLE);
        scheduleAutoHide();

        // restore animation
        ObjectAnimator scaleXAnimator =
                ObjectAnimator.ofFloat(this, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleYAnimator =
                ObjectAnimator.ofFloat(this, "scaleY", 0.0f, 1.0f);
        ObjectAnimator rotationAnimator =
                ObjectAnimator.ofFloat(this, "rotation", 360, 0);
        final AnimatorSet restoreSet = new AnimatorSet();
        restoreSet.playTogether(scaleXAnimator, scaleYAnimator, rotationAnimator);
        restoreSet.setDuration(animDuration);
        // The end listener sets VISIBLE again, although it was already set before the animation.
        restoreSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.VISIBLE);
            }
        });
        restoreSet.start();
    }

    /**
     * 判断悬浮球是否被拖入顶部的hideview区域，并切换其显示状态
     */
    private void updateHideZone(float x, float y) {
        // Checks the current drag position against the hide zone and changes the hide window's
        // image, text and colour only when the ball crosses the zone border.
        hideViewHeight = hideView.getMeasuredHeight();
        hideViewWidth = hideView.getMeasuredWidth();
        // An unmeasured hide view, as on the first frame after it is added, only sets hideZoneTop
        // to 55 dp and skips the test.
        if (hideViewWidth == 0 || hideViewHeight == 0) {
            hideZoneTop = dpToPx(context, 55);
        } else {
            // Horizontal bounds of the hide view centred on the screen, e.g. width 1080 and view
            // width 648 give 216 to 864.
            int leftRange = screenWidth / 2 - hideViewWidth / 2;
            int rightRange = screenWidth / 2 + hideViewWidth / 2;
            hideTargetX = (int) (hideZoneTop + x);
            // In the zone when y is within the hide height and the offset x lies inside the
            // bounds; e.g. at density 3.0 the height is 360 px, and x = 60 with a 165 lead gives
            // 225 >= 216.
            if (y <= hideZoneHeight && hideTargetX >= leftRange && x <= rightRange) {
                // The isOverHideZone guard limits resource and text updates to the frame where the
                // state changes.
                if (!isOverHideZone) {
                    hideImage.setImageResource(ResourceHelper.getDrawableResourceId(context,
                            "joy_hide_float_selected"));    //切换至可以隐藏
                    hideText.setText("释放隐藏浮点");
                    hideText.setTextColor(context.getResources().getColor(ResourceHelper.getColorResourceId(context,
                            "joygame_hide_float_color")));
                    isOverHideZone = true;

                    canHide = true;
                }
            } else {
                if (isOverHideZone) {
                    hideImage.setImageResource(ResourceHelper.getDrawableResourceId(context,
                            "joy_hide_float_normal"));
                    hideText.setText("拖动到此隐藏浮点");
                    hideText.setTextColor(context.getResources().getColor(ResourceHelper.getColorResourceId(context,
                            "joygame_light_black")));
                    isOverHideZone = false;

                    canHide = false;
                }
            }
        }
    }

    /**
     * Adds the hide window only once per drag, and only while it is enabled.
     */
    private void showHideView() {
        if (!hideViewAdded && hideViewEnabled) {
            windowManager.addView(hideView, hideLayoutParams);
            hideViewAdded = true;
        }
    }

    /**
     * 手指抬起：若在隐藏区域内则弹出确认框，并移除隐藏区域
     */
    public void dropAt(int x, int y) {
        // A drop counts only after a real drag that ended inside the zone; a plain click never
        // hides the ball here.
        if (canHide && isDragging) {
            cancelAutoHide();

            if (DialogManager.isPendingShowing()) {
                DialogManager.dismissPending();
            }

            shrinkAndHide();

            // Slows the edge-snap frames while the confirmation dialog is shown; both dialog
            // answers restore 3.
            frameDelay = 8;

            DialogManager.showFloatView(JoySdk.getInstance().currentActivity, new DialogManager.ChoiceListener() {
                @Override
                public void onCancel() {
                    // Cancel brings the ball back a third of the zone height down from the top,
                    // e.g. 360 / 3 = 120 px, below the hide window.
                    windowParams.y = hideZoneHeight / 3;
                    windowManager.updateViewLayout(FloatBallView.this, windowParams);
                    restoreFromHide();
                    frameDelay = 3;
                }

                @Override
                public void onConfirm() {
                    // Confirm turns the ball off globally, so restoreIfAllowed will no longer
                    // bring it back.
                    AppConfig.showFloatBall = false;
                    windowParams.y = hideZoneHeight / 3;
                    windowManager.updateViewLayout(FloatBallView.this, windowParams);
                    shrinkAndHide();
                    frameDelay = 3;
                }
            });
        }

        // Removes the hide window on every release once it was added, whether or not the ball was
        // hidden.
        if (hideViewAdded && hideViewEnabled) {
            windowManager.removeView(hideView);
            hideViewAdded = false;
        }
    }

    /**
     * 悬浮球滑向所在一侧的屏幕边缘
     */
    private void snapToEdge() {
        // First snap stage: the worker loop moves the ball to the side it was released on; each
        // item becomes a main-thread layout update, and completion starts the rebound stage.
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object subscriber) {
                runAnimation((Subscriber<? super Object>) subscriber);
            }

            public void runAnimation(Subscriber<? super Object> subscriber) {
                animateSnapToEdge(subscriber);
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // Chains to the next stage only after this one finishes, so two stages
                        // never change windowParams at once.
                        settleAfterSnap();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogHelper.logInfo("浮点执行动画出错，错误：" + e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        windowManager.updateViewLayout(FloatBallView.this, windowParams);
                    }
                });
    }

    /**
     * Runs on the worker thread and changes windowParams directly, emitting one item per step;
     * every step sleeps frameDelay ms.
     */
    private void animateSnapToEdge(Subscriber<? super Object> animSubscriber) {
        if (isRightSide) {
            // Moves 8 px per frame until x reaches screenWidth - sideOffset. While the ball is
            // within the top third of the hide-zone height, y also moves down by hideZoneHeight / 3
            // / 20 per frame. Example: hideZoneHeight 360 gives 120 / 20 = 6 px per frame.
            while (windowParams.x < screenWidth - sideOffset) {
                windowParams.x += slideStep;

                //顶部需要保持最小高度
                if (windowParams.y <= hideZoneHeight / 3) {
                    windowParams.y += hideZoneHeight / 3 / (20);
                }

                try {
                    Thread.sleep(frameDelay);  //帧间隔，决定运动快慢
                } catch (InterruptedException ignored) {
                }
                animSubscriber.onNext(1);
            }


            //顶部需要保持最小高度
            if (windowParams.y <= hideZoneHeight / 3) {
                // Keeps the ball at least a third of the hide height down, e.g. 120 px for a 360
                // px zone.
                windowParams.y = hideZoneHeight / 3;
            }
            animSubscriber.onCompleted();
        } else {
            // Mirror of the right branch, moving x down by 8 until it is 0 or less; e.g. from 100
            // it ends at -4 after 13 frames.
            while (windowParams.x > 0) {
                windowParams.x -= slideStep;
                if (windowParams.y <= hideZoneHeight / 3) {
                    windowParams.y += hideZoneHeight / 3 / (20);
                }

                try {
                    Thread.sleep(frameDelay);
                } catch (InterruptedException ignored) {
                }
                animSubscriber.onNext(1);
            }
            if (windowParams.y <= hideZoneHeight / 3) {
                windowParams.y = hideZoneHeight / 3;
            }
            animSubscriber.onCompleted();
        }
    }

    /**
     * 悬浮位置的锚定
     */
    private void settleAfterSnap() {
        // Second stage: bounces the ball back from the edge by edgeGap, then completion starts
        // fixAtEdge.
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object subscriber) {
                runAnimation((Subscriber<? super Object>) subscriber);

            }

            public void runAnimation(Subscriber<? super Object> subscriber) {
                animateBackFromEdge(subscriber);
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        fixAtEdge();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogHelper.logInfo("浮点执行动画出错，错误：" + e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        windowManager.updateViewLayout(FloatBallView.this, windowParams);
                    }
                });
    }


    /**
     * Slow steps of 3 px every 4 ms, moving x back inside the screen until it passes the edge
     * inset.
     */
    private void animateBackFromEdge(Subscriber<? super Object> animSubscriber) {
        if (isRightSide) {
            // e.g. width 1080, edgeGap 20 and sideOffset 165 give a limit of 895; from 915 seven
            // steps of 3 reach 894.
            while (windowParams.x > screenWidth - edgeGap - sideOffset) {
                windowParams.x -= slowStep;
                try {
                    Thread.sleep(slowFrameDelay);
                } catch (InterruptedException ignored) {
                }
                animSubscriber.onNext(1);
            }
            animSubscriber.onCompleted();
        } else {
            // Left side, e.g. from -4 eight steps of 3 reach 20.
            while (windowParams.x < edgeGap) {
                windowParams.x += slowStep;
                try {
                    Thread.sleep(slowFrameDelay);
                } catch (InterruptedException ignored) {
                }
                animSubscriber.onNext(1);
            }
            animSubscriber.onCompleted();
        }
    }


    /**
     * 回弹后再次贴边，最终把悬浮球固定在屏幕边缘
     */
    private void fixAtEdge() {
        // Third stage: moves back toward the edge, then pins x exactly to 0 or screenWidth so the
        // resting position does not depend on step rounding.
        Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object subscriber) {
                runAnimation((Subscriber<? super Object>) subscriber);
            }

            public void runAnimation(Subscriber<? super Object> subscriber) {
                animateEdgeInset(subscriber);
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        if (isRightSide) {
                            // The final x on the right is the full screen width, not the width
                            // minus the ball.
                            windowParams.x = screenWidth;
                        } else {
                            windowParams.x = 0;
                        }
                        windowManager.updateViewLayout(FloatBallView.this, windowParams);

                        LogHelper.logInfo("浮点固定了  ===   " + windowParams.x + "    ,,,,  " + windowParams.y);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogHelper.logInfo("浮点执行动画出错，错误：" + e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        windowManager.updateViewLayout(FloatBallView.this, windowParams);
                    }
                });
    }

    /**
     * Undoes the rebound's overshoot in 3 px steps, e.g. on the right from 894 one step reaches
     * 897, past 895.
     */
    private void animateEdgeInset(Subscriber<? super Object> animSubscriber) {
        if (isRightSide) {

            while (windowParams.x < screenWidth - edgeGap - sideOffset) {
                windowParams.x += slowStep;
                try {
                    Thread.sleep(slowFrameDelay);
                } catch (InterruptedException ignored) {
                }
                animSubscriber.onNext(1);
            }
            animSubscriber.onCompleted();
        } else {
            // On the left this loop usually does nothing, because the rebound ends exactly at or
            // just above edgeGap.
            while (windowParams.x > edgeGap) {
                windowParams.x -= slowStep;
                try {
                    Thread.sleep(slowFrameDelay);
                } catch (InterruptedException ignored) {
                }
                animSubscriber.onNext(1);
            }
            animSubscriber.onCompleted();
        }
    }


    /**
     * Removing a window that was never added throws; the exception is ignored.
     */
    private void removeFromWindow() {
        try {
            windowManager.removeView(FloatBallView.this);
        } catch (Exception ignored) {
        }
    }

    /**
     * 收缩隐藏悬浮球，并移除、停用拖动隐藏区域
     */
    public void hideAndCollapse() {
        // Restores full size and opacity, shrinks the ball out of sight and, if the hide window is
        // attached, removes it and disables it for later drags.
        try {
            if (null != tipView) {
                contentLayout.removeView(tipView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        resetLayout();
        windowParams.alpha = 1;
        windowManager.updateViewLayout(this, windowParams);
        shrinkAndHide();

        // hideViewEnabled is cleared only when the hide window was attached at the time of this
        // call.
        if (hideViewAdded && hideView != null) {
            windowManager.removeView(hideView);
            hideViewAdded = false;
            hideViewEnabled = false;
        }
    }

    /**
     * 允许显示悬浮球时，把已隐藏的悬浮球恢复出来
     */
    public void restoreIfAllowed() {
        // Shows a hidden ball again, unless showFloatBall is false, as it is after the hide dialog
        // is confirmed.
        if (!AppConfig.showFloatBall) {
            return;
        }

        resetLayout();
        if (isHidden) {
            restoreFromHide();
            // On the first restore, also resets the icon and opacity and then clears isFirstShow.
            if (isFirstShow) {
                iconView.setImageResource(ResourceHelper.getDrawableResourceId(context, "joy_float_img"));
                resetLayout();
                windowParams.alpha = 1;
                windowManager.updateViewLayout(this, windowParams);
                isFirstShow = false;
            }
            // Re-enables the hide window that hideAndCollapse disabled.
            hideViewEnabled = true;
        }
    }


    /**
     * 重置悬浮球的宽高和偏移位置
     */
    public void resetLayout() {
        // Resets the container to a 50 dp square and makes the icon fill it with the full-ball
        // image, undoing the fold's narrow layout.
        FrameLayout.LayoutParams contentParams
                = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        contentParams.height = dpToPx(context, 50);
        contentParams.width = dpToPx(context, 50);
        contentLayout.setLayoutParams(contentParams);
        iconView.setImageResource(ResourceHelper.getDrawableResourceId(context, "joy_float_img"));
        FrameLayout.LayoutParams iconParams
                = (FrameLayout.LayoutParams) iconView.getLayoutParams();
        iconParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        iconParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        iconView.setLayoutParams(iconParams);
    }

    /**
     * 将悬浮球内容靠屏幕左侧或右侧对齐
     */
    private void setSideGravity(boolean isRightSide) {
        // Clears the container margins and pins it to the given side.
        FrameLayout.LayoutParams contentParams
                = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        contentParams.setMargins(0, 0, 0, 0);
        contentParams.gravity = isRightSide ? Gravity.RIGHT : Gravity.LEFT;
        contentLayout.setLayoutParams(contentParams);
    }


    /**
     * Collapses the ball and hide window, detaches the ball window and drops any pending handler
     * messages.
     */
    public void destroy() {
        hideAndCollapse();
        removeFromWindow();
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {

        }
    }

    /**
     * Holds the view through a WeakReference, so a pending delayed message does not keep a
     * destroyed ball alive.
     */
    static class FloatBallHandler extends Handler {
        private WeakReference<FloatBallView> ownerRef;

        public FloatBallHandler(FloatBallView floatBallView) {
            // The field is always null in a new instance, so the reference is always set.
            if (ownerRef == null) {
                ownerRef = new WeakReference<>(floatBallView);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Any exception in this method is caught and printed, so a failed fold does not
                // crash the message loop.
                if (ownerRef == null) {
                    return;
                }
                final FloatBallView floatBallView = ownerRef.get();
                //悬浮球自动旋转并收起到边缘
                if (msg.what == MSG_AUTO_HIDE) {
                    // Runs the fold only if it is still scheduled; clearing the flag first makes a
                    // second delivered message do nothing.
                    if (isHideScheduled) {
                        isHideScheduled = false;

                        floatBallView.rotateAnimSet = new AnimatorSet();
                        floatBallView.rotateAnimator = ObjectAnimator.ofFloat(
                                floatBallView.iconView, "rotation", 0, 360);
                        // Reads the translation of the whole ball view, while the animators below
                        // move only the icon.
                        floatBallView.slideStartX = floatBallView.getTranslationX();
                        // Slides the icon outward by sideOffset plus hideOffset while it turns,
                        // e.g. 165 px when there is no status bar offset.
                        if (isRightSide) {
                            floatBallView.slideAnimator = ObjectAnimator.ofFloat(
                                    floatBallView.iconView, "translationX",
                                    floatBallView.slideStartX, floatBallView.sideOffset + hideOffset);
                        } else {
                            floatBallView.slideAnimator = ObjectAnimator.ofFloat(
                                    floatBallView.iconView, "translationX",
                                    floatBallView.slideStartX, -floatBallView.sideOffset - hideOffset);
                        }
                        floatBallView.rotateAnimSet.playTogether(
                                floatBallView.rotateAnimator, floatBallView.slideAnimator);
                        floatBallView.rotateAnimSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // After the slide, the icon animates back and the container
                                // shrinks to a 14 dp wide, 50 dp high tab pinned to that side,
                                // with the edge image.
                                if (isRightSide) {
                                    ObjectAnimator.ofFloat(floatBallView.iconView, "translationX",
                                            floatBallView.sideOffset, floatBallView.slideStartX + hideOffset).start();
                                    FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) floatBallView.contentLayout.getLayoutParams();
                                    containerParams.height = floatBallView.dpToPx(floatBallView.context, 50);
                                    containerParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                                    containerParams.gravity = Gravity.RIGHT;
                                    floatBallView.contentLayout.setLayoutParams(containerParams);
                                    FrameLayout.LayoutParams innerParams = (FrameLayout.LayoutParams) floatBallView.iconView.getLayoutParams();
                                    innerParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                                    innerParams.width = floatBallView.dpToPx(floatBallView.context, 14);
                                    innerParams.gravity = Gravity.RIGHT;
                                    floatBallView.iconView.setLayoutParams(innerParams);
                                    floatBallView.iconView.setImageResource(ResourceHelper.getDrawableResourceId(floatBallView.context, "joy_float_right"));
                                    // The tip is re-attached only while the suggestion preference
                                    // is unset, on the side away from the edge, 14 dp from the tab
                                    // and a quarter of 50 dp down.
                                    if (!PrefsHelper.getBoolean(floatBallView.context, SUGGESTION_SHOWN_KEY, false)) {
                                        try {
                                            if (null != floatBallView.tipView) {
                                                floatBallView.contentLayout.removeView(floatBallView.tipView);
                                                floatBallView.leftTipLayout.setVisibility(View.GONE);
                                                floatBallView.rightTipLayout.setVisibility(View.VISIBLE);

                                                FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                                tipParams.rightMargin = floatBallView.dpToPx(floatBallView.context, 14);
                                                tipParams.topMargin = floatBallView.dpToPx(floatBallView.context, 50) / 4;
                                                floatBallView.tipView.setLayoutParams(tipParams);
                                                floatBallView.contentLayout.addView(floatBallView.tipView);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    ObjectAnimator.ofFloat(floatBallView.iconView, "translationX",
                                            -floatBallView.sideOffset, floatBallView.slideStartX - hideOffset).start();
                                    FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) floatBallView.contentLayout.getLayoutParams();
                                    containerParams.height = floatBallView.dpToPx(floatBallView.context, 50);
                                    containerParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                                    floatBallView.contentLayout.setLayoutParams(containerParams);
                                    FrameLayout.LayoutParams innerParams = (FrameLayout.LayoutParams) floatBallView.iconView.getLayoutParams();
                                    innerParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                                    innerParams.width = floatBallView.dpToPx(floatBallView.context, 14);
                                    innerParams.gravity = Gravity.LEFT;
                                    floatBallView.iconView.setLayoutParams(innerParams);
                                    floatBallView.iconView.setImageResource(ResourceHelper.getDrawableResourceId(floatBallView.context, "joy_float_left"));

                                    if (!PrefsHelper.getBoolean(floatBallView.context, SUGGESTION_SHOWN_KEY, false)) {
                                        try {
                                            if (null != floatBallView.tipView) {
                                                floatBallView.contentLayout.removeView(floatBallView.tipView);
                                                floatBallView.leftTipLayout.setVisibility(View.VISIBLE);
                                                floatBallView.rightTipLayout.setVisibility(View.GONE);
                                                FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                                tipParams.leftMargin = floatBallView.dpToPx(floatBallView.context, 14);
                                                tipParams.topMargin = floatBallView.dpToPx(floatBallView.context, 50) / 4;
                                                floatBallView.contentLayout.addView(floatBallView.tipView, tipParams);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                /**
                                 *  动画完毕易置为空，下次重新加载
                                 */
                                floatBallView.rotateAnimSet = null;
                                floatBallView.rotateAnimator = null;
                                floatBallView.slideAnimator = null;

                                /**
                                 * 标记已收起到边缘，拖动时需要恢复布局
                                 */
                                floatBallView.isFoldedAtEdge = true;

                            }
                        });
                        // The fold takes 250 ms, a little longer than the hide and restore
                        // animations.
                        floatBallView.rotateAnimSet.setDuration(250).start();
                    }
                } else if (msg.what == MSG_SUGGESTION_DONE) {

                    // This message only marks the first show as done; it does not change the
                    // layout.
                    isFirstShow = false;
                }
                // The base Handler's handleMessage does nothing.
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Codes for the delayed fold and for marking the first show as done.
     */
    private static final int MSG_AUTO_HIDE = 100;
    private static final int MSG_SUGGESTION_DONE = 101;
}
