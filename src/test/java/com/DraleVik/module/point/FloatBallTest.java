/*
 * Exercises the floating ball under Robolectric. setUp stores a right-side position at y 200 and
 * routes bindService for FloatViewService to that service's own binder. It then starts the float
 * through FloatViewManager and creates the service, so the ball can be found among the activity's
 * window views. Tests drive the ball with synthetic touches through press, moveTo and release, and
 * wait for its threaded animations with waitFor. They check window params, visibility, the
 * hide-zone window, the hide dialog and the position kept in FloatConfigStore. Each test stops the
 * float and destroys the service afterwards.
 */
package com.DraleVik.module.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.DraleVik.common.ShakeSensorEventListener;
import com.DraleVik.config.AppConfig;
import com.DraleVik.dialog.DialogManager;
import com.DraleVik.module.point.config.FloatConfigStore;
import com.DraleVik.module.user.fragment.account.BaseAccountActivity;
import com.DraleVik.sdk.JoySdk;
import com.soldavio.md.resources.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The float ball as the SDK runs it: FloatViewManager starts and binds FloatViewService, which puts
 * a FloatBallView over the current activity.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    private Application app;
    private Activity activity;
    /**
     * Drives FloatViewService's lifecycle; its binder is what bindService hands back.
     */
    private ServiceController<FloatViewService> service;
    /**
     * The ball window the service adds; each test moves and reads it.
     */
    private FloatBallView ball;

    @Before
    public void startFloat() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // windows() reads views from this activity's window manager.
        JoySdk.getInstance().currentActivity = activity;
        AppConfig.showFloatBall = true;
        AppConfig.floatPending = false;
        JoySdk.loggedIn = false;
        // DialogManager keeps its hide dialog (and its first listener) for good: start each test without one.
        ReflectionHelpers.setStaticField(DialogManager.class, "floatDialog", null);
        ReflectionHelpers.setStaticField(DialogManager.class, "floatView", null);
        FloatBallView.isRightSide = false;
        FloatConfigStore.getInstance().init(app);
        // Stored as right side at y 200, which the first test expects the new ball to take.
        FloatConfigStore.getInstance().savePosition(true, 200);

        service = Robolectric.buildService(FloatViewService.class);
        // bindService for this component is answered with this service instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FloatViewService.class), service.get().onBind(null));
        FloatViewManager.getInstance().startFloat(activity);
        // startFloat must also start the service, not only bind it.
        assertEquals(FloatViewService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The service is created only after startFloat; idling then lets it add the ball window.
        service.create();
        idle();
        ball = find(FloatBallView.class);
    }

    @After
    public void stopFloat() {
        // Stops the float before destroying the service, even in tests that already did both.
        FloatViewManager.getInstance().stopFloat(activity);
        service.destroy();
    }

    @Test
    public void theServiceShowsTheBallWhereItWasLastStoredAndStoresItOnStop() {
        assertNotNull(ball);
        assertTrue(FloatBallView.isRightSide);
        assertEquals(FloatBallView.screenWidth, ball.windowParams.x);
        assertEquals(200, ball.windowParams.y);

        press();
        moveTo(30, 250);
        release();
        // The snap animates off the main thread, so the position is polled.
        waitFor(() -> ball.windowParams.x == 0);
        service.destroy();
        assertNull(find(FloatBallView.class));
        assertFalse(FloatConfigStore.getInstance().isRightSide());
        assertEquals(ball.windowParams.y, FloatConfigStore.getInstance().getY(-1));
    }

    @Test
    public void aDragMovesTheBallAndShowsTheHideZoneReleaseSnapsToTheNearEdgeAndIdleFoldsIt() {
        press();
        moveTo(220, 300);
        assertEquals(220, ball.windowParams.x);
        assertEquals(300, ball.windowParams.y);
        assertNotNull(findHideZone());

        release();
        assertNull(findHideZone());
        waitFor(() -> ball.windowParams.x == FloatBallView.screenWidth);
        assertTrue(FloatBallView.isRightSide);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // dp rounds to the nearest pixel: at density 1.5, 14 dp is (int) (21 + 0.5) = 21.
        assertEquals(dp(14), ball.iconView.getLayoutParams().width);
        assertEquals(R.drawable.joy_float_right, shadowOf(ball.iconView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void droppingOnTheHideZoneAsksConfirmHidesForGoodAndCancelBringsItBack() throws Exception {
        dropOnHideZone();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.l_dialog_hide_float_ensure).performClick();
        waitFor(() -> ball.getVisibility() == View.GONE);
        assertFalse(AppConfig.showFloatBall);
        FloatViewManager.getInstance().showFloatView();
        idle();
        assertEquals(View.GONE, ball.getVisibility());

        // A shake brings it back.
        JoySdk.loggedIn = true;
        // Two accelerometer readings 150 ms apart, from rest to 200 on every axis, serve as the
        // shake.
        ShakeSensorEventListener shake = new ShakeSensorEventListener();
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shake.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 0}).build());
        Thread.sleep(150);
        shake.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[] {200, 200, 200}).build());
        idle();
        assertEquals(View.VISIBLE, ball.getVisibility());

        dropOnHideZone();
        // The same dialog object shows again, since DialogManager keeps its hide dialog once made.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.l_dialog_hide_float_cancel).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(AppConfig.showFloatBall);
        waitFor(() -> ball.getVisibility() == View.VISIBLE && ball.getScaleX() == 1f);

        // A tap after a cancelled drop opens the user centre and no second hide dialog.
        press();
        release();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aTapOpensTheUserCentreAndTheBallStaysHiddenUntilItCloses() {
        press();
        release();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseAccountActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("showingType", -1));
        waitFor(() -> ball.getVisibility() == View.GONE);

        FloatViewManager.getInstance().hideFloatView();
        FloatViewManager.getInstance().showFloatView();
        idle();
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void afterStopFloatTheStoppedServiceIsNoLongerDriven() {
        // As on a device: unbinding does not call onServiceDisconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        FloatViewManager.getInstance().stopFloat(activity);
        service.destroy();
        // A shake asks the float service to undo the player's hide choice: no service, nothing to undo.
        AppConfig.floatPending = true;
        FloatViewManager.getInstance().showFloatView();
        // floatPending stays set: with the service stopped, showFloatView leaves it alone. It is
        // cleared afterwards for the tests that follow.
        assertTrue(AppConfig.floatPending);
        AppConfig.floatPending = false;
    }

    /**
     * Moves twice with an idle between, checks the zone's text while over it at (140, 50), then
     * releases there.
     */
    private void dropOnHideZone() {
        press();
        moveTo(140, 290);
        idle();
        moveTo(140, 50);
        TextView text = findHideZone().findViewById(R.id.l_hide_float_text);
        assertEquals("释放隐藏浮点", text.getText().toString());
        release();
        idle();
    }

    private void press() {
        // Press and release land on the window's current origin, so they do not move it.
        touch(MotionEvent.ACTION_DOWN, ball.windowParams.x, ball.windowParams.y);
    }

    private void release() {
        touch(MotionEvent.ACTION_UP, ball.windowParams.x, ball.windowParams.y);
    }

    /** Drags so that the window, grabbed 10 px into the ball, goes to (x, y). */
    private void moveTo(int x, int y) {
        touch(MotionEvent.ACTION_MOVE, x, y);
    }

    /** The finger is 10 px right of and below (x, y) on screen, and the event's own x/y are inside the window. */
    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Screen coordinates are the target plus the 10 px grab.
        MotionEvent event = MotionEvent.obtain(now, now, action, x + 10, y + 10, 0);
        // offsetLocation shifts only the event's local x/y: with the window at (0, 200),
        // moveTo(30, 250) gives raw (40, 260) and local (40, 60).
        event.offsetLocation(-ball.windowParams.x, -ball.windowParams.y);
        ball.getChildAt(0).dispatchTouchEvent(event);
        event.recycle();
    }

    private int dp(float dp) {
        return (int) (dp * app.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The hide zone is whichever window holds the hide text view; null while none is shown.
     */
    private View findHideZone() {
        for (View view : windows()) {
            if (view.findViewById(R.id.l_hide_float_text) != null) {
                return view;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(Class<T> type) {
        for (View view : windows()) {
            if (type.isInstance(view)) {
                return (T) view;
            }
        }
        return null;
    }

    /**
     * The views added through the activity's window manager, as Robolectric records them.
     */
    private List<View> windows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        return windowManager.getViews();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The ball's animations step on worker threads and post each frame to the main thread. */
    private static void waitFor(Callable<Boolean> condition) {
        // Ten seconds of wall time; each round sleeps 5 ms for worker threads, then advances the
        // main looper 5 ms so their posted frames run.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            }
        } catch (Exception e) {
            // Exceptions from the condition or an interrupted sleep become an AssertionError; the
            // timeout's AssertionError is an Error, so it passes through unwrapped.
            throw new AssertionError(e);
        }
    }
}
