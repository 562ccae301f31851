/*
 * Drives the shared full-screen video ad through load, show and close under Robolectric, and
 * records each listener callback as a string so a test can compare the exact sequence. setUp
 * initialises WindAds and installs a listener that writes into this test instance's events list.
 * The tests read events only after idle() has drained the main looper, where the callbacks arrive.
 * The reloadOnClose flag makes the close callback start a new load, which checks that a load
 * issued from inside a callback still completes.
 */
package com.sigmob.windad.fullscreenvideo;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WindFullScreenVideoAdTest {

    /**
     * Each callback appends "<event> <placementId>". Tests compare the whole list, so an extra,
     * missing or reordered callback fails the assertion.
     */
    private final List<String> events = new ArrayList<>();
    private WindFullScreenVideoAd ad;
    /**
     * When true, the close callback loads the same placement again. Only the reload test sets it;
     * JUnit builds a new instance for each test, so it is false for the others.
     */
    private boolean reloadOnClose;

    @Before
    public void setUp() {
        // The SDK must be initialised before a load. The error test clears WindAds.isInited
        // directly to reach the not-initialised path.
        WindAds.sharedAds().init(RuntimeEnvironment.getApplication(), new WindAdOptions("app-1"));
        ad = WindFullScreenVideoAd.sharedInstance();
        ad.setWindFullScreenVideoAdListener(new WindFullScreenVideoAdListener() {
            public void onFullScreenVideoAdClicked(String pid) { events.add("clicked " + pid); }
            public void onFullScreenVideoAdClosed(String pid) {
                events.add("closed " + pid);
                // The reload reuses pid with a fresh empty map, so the follow-up load targets the
                // placement that has just closed.
                if (reloadOnClose) ad.loadAd(new WindFullScreenAdRequest(pid, "user-1", new HashMap<String, Object>()));
            }
            public void onFullScreenVideoAdLoadError(WindAdError error, String pid) { events.add("load error " + error.name() + " " + pid); }
            public void onFullScreenVideoAdPlayEnd(String pid) { events.add("end " + pid); }
            public void onFullScreenVideoAdPlayError(WindAdError error, String pid) { events.add("play error " + error.name() + " " + pid); }
            public void onFullScreenVideoAdLoadSuccess(String pid) { events.add("loaded " + pid); }
            public void onFullScreenVideoAdPlayStart(String pid) { events.add("start " + pid); }
            public void onFullScreenVideoAdPreLoadFail(String pid) { events.add("preload failed " + pid); }
            public void onFullScreenVideoAdPreLoadSuccess(String pid) { events.add("preloaded " + pid); }
        });
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, which delivers the callbacks that are pending
        // there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLoadedFullScreenVideoPlaysThroughToItsClose() {
        WindFullScreenAdRequest request = new WindFullScreenAdRequest("full-1", "user-1", new HashMap<String, Object>());
        // true only means the request was accepted; the preloaded and loaded callbacks come after
        // idle().
        assertTrue(ad.loadAd(request));
        idle();
        assertEquals(asList("preloaded full-1", "loaded full-1"), events);
        assertTrue(ad.isReady("full-1"));

        events.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ad.show(activity, request));
        idle();
        // Playback reports start, end and closed in that order, with nothing in between.
        assertEquals(asList("start full-1", "end full-1", "closed full-1"), events);
        // Showing consumes the ad, so the placement is not ready again until another load.
        assertFalse(ad.isReady("full-1"));
        // the closed placement's controller is dropped; the next load starts a new one
        assertFalse(ad.controllers.containsKey("full-1"));
    }

    @Test
    public void loadErrorsAndAMissingPlacementIdReachTheListener() {
        WindAds.isInited = false;
        // The first request fails the init check before the placement id is looked at, so the
        // error names full-2.
        assertFalse(ad.loadAd(new WindFullScreenAdRequest("full-2", null, new HashMap<String, Object>())));
        WindAds.isInited = true;
        // With init restored, this request passes that check but has a null placement id, so the
        // listener gets null as pid.
        assertFalse(ad.loadAd(new WindFullScreenAdRequest(null, null, new HashMap<String, Object>())));
        idle();
        // Neither failure reaches the listener until idle(), and the two errors keep their call
        // order.
        assertEquals(asList("load error ERROR_SIGMOB_NOT_INIT full-2", "load error ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY null"), events);
    }

    @Test
    public void aLoadStartedFromTheCloseCallbackLoadsTheNextAd() {
        reloadOnClose = true;
        WindFullScreenAdRequest request = new WindFullScreenAdRequest("full-3", "user-1", new HashMap<String, Object>());
        ad.loadAd(request);
        idle();
        events.clear();
        assertTrue(ad.show(Robolectric.buildActivity(Activity.class).setup().get(), request));
        idle();
        // The load started inside the close callback delivers its preloaded and loaded only after
        // closed has been recorded.
        assertEquals(asList("start full-3", "end full-3", "closed full-3", "preloaded full-3", "loaded full-3"), events);
        // The reloaded ad is ready again, even though the show consumed the previous one.
        assertTrue(ad.isReady("full-3"));
    }
}
