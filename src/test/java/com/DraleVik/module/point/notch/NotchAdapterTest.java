/*
 * Checks that NotchAdapter.create picks an adapter class from the Build manufacturer and brand
 * that rom() sets. It also checks that, with the notch feature flag set, the chosen adapter
 * narrows the safe area only when the display is turned to landscape. The real Build values, saved
 * when the test instance is built, are put back after each test.
 */
package com.DraleVik.module.point.notch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Build;
import android.view.Surface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;

/**
 * The plain Application class is used instead of the one the manifest names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotchAdapterTest {

    private final String manufacturer = Build.MANUFACTURER;
    private final String brand = Build.BRAND;

    @After
    public void restoreBuild() {
        rom(manufacturer, brand);
    }

    private static void rom(String manufacturer, String brand) {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
    }

    @Test
    public void createPicksTheAdapterOfTheRom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each pair maps to exactly one adapter class, including a brand that differs from its
        // manufacturer; a ROM not listed falls back to DefaultNotchAdapter.
        rom("HUAWEI", "HONOR");
        assertSame(HuaweiNotchAdapter.class, NotchAdapter.create(activity).getClass());
        rom("OPPO", "OPPO");
        assertSame(OppoNotchAdapter.class, NotchAdapter.create(activity).getClass());
        rom("vivo", "vivo");
        assertSame(FtNotchAdapter.class, NotchAdapter.create(activity).getClass());
        rom("Xiaomi", "Redmi");
        assertSame(XiaomiNotchAdapter.class, NotchAdapter.create(activity).getClass());
        rom("Google", "google");
        assertSame(DefaultNotchAdapter.class, NotchAdapter.create(activity).getClass());
    }

    @Test
    public void anOppoNotchNarrowsTheSafeAreaInBothLandscapeRotationsOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        rom("OPPO", "OPPO");
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        // Rotation 0 keeps the full frame width while 90 and 270 lose 80 px, e.g. a 480 px frame
        // gives right bounds of 480, 400 and 400; top, left and height match the frame in each
        // case.
        int[] rotations = {Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_270};
        int[] widths = {frame.width(), frame.width() - 80, frame.width() - 80};
        for (int i = 0; i < rotations.length; i++) {
            shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotations[i]);
            Rect safe = NotchAdapter.create(activity).getSafeArea();
            assertEquals(new Rect(0, 0, widths[i], frame.height()), safe);
        }
    }
}
