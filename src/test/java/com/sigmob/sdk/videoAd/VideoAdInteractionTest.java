/*
 * Checks how VideoAdInteraction handles a landing click for a browser-type ad under Robolectric:
 * which intent is started, which listener callback fires and which tracking line is logged. The
 * listener records success or failure in order, and tracked() looks for an exact line in the
 * captured log.
 */
package com.sigmob.sdk.videoAd;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.sigmob.sdk.base.ClickType;
import com.sigmob.sdk.base.models.BaseAdUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoAdInteractionTest {

    private static final String LANDING = "https://ad.example/landing";

    private final List<String> events = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private VideoAdInteraction interaction(String deepLink) {
        // Each interaction uses browser type and the fixed landing URL, and it may carry a deep
        // link passed in by the test.
        VideoAdInteraction interaction = new VideoAdInteraction(0, 0, InteractionType.BrowserType.getValue(), LANDING, deepLink, null);
        interaction.setListener(new AdActionListener() {
            public void onSuccess() { events.add("success"); }
            public void onFailure() { events.add("failure"); }
        });
        return interaction;
    }

    private static boolean tracked(String line) {
        // Only entries under the tracker's log tag are searched, and a line must match exactly,
        // including its ad slot id.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("sigmob")) {
            if (item.msg.equals(line)) return true;
        }
        return false;
    }

    @Test
    public void aBrowserAdClickOpensTheLandingPageAndIsTracked() {
        interaction(null).onLandingClick(app, null, ClickType.VIDEO_CLICK, new BaseAdUnit("slot-1"), "10,20");

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(LANDING, opened.getDataString());
        assertEquals(asList("success"), events);
        assertTrue(tracked("track AD_VIDEO_CLICK adslot slot-1"));
    }

    @Test
    public void aDeepLinkNoAppCanOpenFallsBackToTheLandingPage() {
        // With activity checks on, starting an intent that no activity resolves fails, so the deep
        // link, which nothing handles, cannot open.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the landing URL resolves, here to a made-up browser, which lets the fallback
        // succeed.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LANDING)), browser);

        interaction("sigmobdemo://open?id=1").onLandingClick(app, null, ClickType.COMPANION_CLICK, new BaseAdUnit("slot-2"), null);

        assertEquals(LANDING, shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(asList("success"), events);
        // The fallback still counts as success, but the failed deep link is tracked for slot-2.
        assertTrue(tracked("track AD_OPEN_DEEPLINK_FAIL adslot slot-2"));
    }
}
