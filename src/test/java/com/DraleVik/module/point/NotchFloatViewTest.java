/*
 * Runs the floating ball service under Robolectric on a faked notched screen. The setup sets the
 * manufacturer, a notch system feature, a landscape rotation and a cutout on the activity's view
 * root, creates the service, and then takes its FloatView from the shadow window manager. Tests
 * feed synthetic touches straight into that view through touch(), idle the main looper so posted
 * snapping and docking run, and check the layout params and safe area read once in setup.
 */
package com.DraleVik.module.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.DraleVik.config.AppConfig;
import com.DraleVik.module.point.config.FloatConfigStore;
import com.DraleVik.module.user.fragment.account.BaseAccountActivity;
import com.DraleVik.sdk.JoySdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * On a notched screen the service shows FloatView, which keeps to the safe area its ROM's notch
 * adapter gives: an Oppo notch on the left in landscape (rotation 90) takes 80 px off the width.
 */
@RunWith(RobolectricTestRunner.class)
public class NotchFloatViewTest {

    /**
     * Read when the test instance is built, before the setup overrides it, so restore() can put
     * the real value back.
     */
    private final String manufacturer = Build.MANUFACTURER;
    private Application app;
    private Activity activity;
    private ServiceController<FloatViewService> service;
    private FloatView floatView;
    private WindowManager.LayoutParams params;
    private Rect safe;

    @Before
    public void showOnANotchedOppo() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        JoySdk.getInstance().currentActivity = activity;
        AppConfig.showFloatBall = true;
        // The manufacturer and the feature flag together select the ROM's notch adapter and make
        // it report a notch; rotation 90 is one of the landscape rotations in which that adapter
        // narrows the width.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "OPPO");
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        // The cutout is set by reflection on the view root's last insets: an 80 px inset on the
        // left edge, with a bounding box 80 px wide from y 100 to 200.
        Object viewRoot = ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView(), "getViewRootImpl");
        ReflectionHelpers.setField(viewRoot, "mLastWindowInsets", new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(80, 0, 0, 0), new Rect(0, 100, 80, 200), null, null, null))
                .build());

        FloatConfigStore.getInstance().init(app);
        FloatConfigStore.getInstance().savePosition(false, 100);
        service = Robolectric.buildService(FloatViewService.class).create();
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(WindowManager.class));
        for (View view : windowManager.getViews()) {
            if (view instanceof FloatView) {
                floatView = (FloatView) view;
            }
        }
        params = floatView.getParams();
        safe = floatView.getWindowSafeArea();
    }

    @After
    public void restore() {
        service.destroy();
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
    }

    @Test
    public void aDragStaysInTheSafeAreaAndSnapsToItsEdgeThenDocksHalfOutAndFades() throws Exception {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The safe area's right bound is the visible frame width less the 80 px notch, e.g. a 480
        // px frame gives 400.
        assertEquals(frame.width() - 80, safe.right);
        assertEquals(0, params.x);
        assertEquals(100, params.y);

        touch(MotionEvent.ACTION_DOWN, 0, 100);
        // Dragging 50 px below the safe area clamps the window so its bottom edge sits on
        // safe.bottom, e.g. a bottom of 300 and a 60 px tall view give y 240.
        touch(MotionEvent.ACTION_MOVE, safe.right - 60, safe.bottom + 50);
        assertEquals(safe.bottom - FloatView.viewHeight, params.y);
        touch(MotionEvent.ACTION_UP, safe.right - 60, safe.bottom + 50);
        // Idling runs the snap to the nearer side: the window's right edge ends on the safe area's
        // right bound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(safe.right - FloatView.viewWidth, params.x);

        // After 3 s untouched it turns, slides half out past the safe edge and fades.
        Thread.sleep(3300);
        // The sleep waits 3 s plus a 300 ms margin. Idling then runs the docking: half the width
        // hangs past the bound, e.g. a 60 px view gives safe.right minus 30, and alpha ends at
        // exactly 0.5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(safe.right - FloatView.viewWidth / 2, params.x);
        assertEquals(0.5f, floatView.getAlpha(), 0f);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aDragLeftOrUpIsADragAndATapOpensTheUserCentre() {
        // The window is moved to (200, 300) first so the touches below land on the icon at its new
        // spot; the move then goes 150 px left and 50 px up.
        params.x = 200;
        params.y = 300;
        touch(MotionEvent.ACTION_DOWN, 200, 300);
        touch(MotionEvent.ACTION_MOVE, 50, 250);
        touch(MotionEvent.ACTION_UP, 50, 250);
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(safe.left, params.x);

        // A press and release at the same spot with no move is a tap: it starts
        // BaseAccountActivity with showingType 0.
        touch(MotionEvent.ACTION_DOWN, params.x, params.y);
        touch(MotionEvent.ACTION_UP, params.x, params.y);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(BaseAccountActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("showingType", -1));
    }

    @Test
    public void aReleaseLeftOfThePressIsADragEvenWithoutAMoveEvent() {
        params.x = 100;
        params.y = 300;
        // A release 30 px left of the press, with no move event between, still counts as a drag,
        // so nothing starts and the window snaps left.
        touch(MotionEvent.ACTION_DOWN, 100, 300);
        touch(MotionEvent.ACTION_UP, 70, 300);
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(safe.left, params.x);
    }

    /** The finger is 10 px into the icon whose window is at (x, y). */
    private void touch(int action, int x, int y) {
        // The event is built at screen point (x + 10, y + 10) and shifted by (-x, -y), so its
        // view-local point is (10, 10), like a finger 10 px into a window at (x, y).
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x + 10, y + 10, 0);
        event.offsetLocation(-x, -y);
        floatView.dispatchTouchEvent(event);
        event.recycle();
    }
}
