/*
 * Drives the shared rewarded video ad through load, show and close under Robolectric, and records
 * every listener callback as a string so a test can check the exact order. setUp initialises
 * WindAds and installs a listener that writes into this test instance's events list. The close
 * entry also records WindRewardInfo.isRewardValid(). Tests read events only after idle() has
 * drained the main looper. The reloadOnClose flag makes the close callback start a new load.
 */
package com.sigmob.windad.rewardedVideo;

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
public class WindRewardedVideoAdTest {

    /**
     * Entries look like "closed reward-1 reward true". Tests compare the whole list, so any extra
     * or reordered callback fails.
     */
    private final List<String> events = new ArrayList<>();
    private WindRewardedVideoAd ad;
    /**
     * When true, the close callback loads the same placement again. It is set only by the reload
     * test and starts false in each new test instance.
     */
    private boolean reloadOnClose;

    @Before
    public void setUp() {
        // Initialises the SDK for the loads. The error test clears WindAds.isInited directly to
        // hit the not-initialised path.
        WindAds.sharedAds().init(RuntimeEnvironment.getApplication(), new WindAdOptions("app-1"));
        ad = WindRewardedVideoAd.sharedInstance();
        ad.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
            public void onVideoAdClicked(String pid) { events.add("clicked " + pid); }
            public void onVideoAdClosed(WindRewardInfo info, String pid) {
                events.add("closed " + pid + " reward " + info.isRewardValid());
                // The reload goes through request(pid), so it targets the placement that has just
                // closed.
                if (reloadOnClose) ad.loadAd(request(pid));
            }
            public void onVideoAdLoadSuccess(String pid) { events.add("loaded " + pid); }
            public void onVideoAdLoadError(WindAdError error, String pid) { events.add("load error " + error.name() + " " + pid); }
            public void onVideoAdPreLoadFail(String pid) { events.add("preload failed " + pid); }
            public void onVideoAdPreLoadSuccess(String pid) { events.add("preloaded " + pid); }
            public void onVideoAdPlayStart(String pid) { events.add("start " + pid); }
            public void onVideoAdPlayEnd(String pid) { events.add("end " + pid); }
            public void onVideoAdPlayError(WindAdError error, String pid) { events.add("play error " + error.name() + " " + pid); }
        });
    }

    private static WindRewardAdRequest request(String placementId) {
        // Every request here uses the same user id and an empty options map; only the placement
        // varies.
        return new WindRewardAdRequest(placementId, "user-1", new HashMap<String, Object>());
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, delivering the pending ad callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLoadedRewardedVideoPlaysThroughToItsRewardAndClose() {
        WindRewardAdRequest request = request("reward-1");
        // true only means the load was accepted; preloaded and loaded arrive after idle().
        assertTrue(ad.loadAd(request));
        idle();
        assertEquals(asList("preloaded reward-1", "loaded reward-1"), events);
        assertTrue(ad.isReady("reward-1"));

        events.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ad.show(activity, request));
        idle();
        // A video watched to its end closes with a valid reward.
        assertEquals(asList("start reward-1", "end reward-1", "closed reward-1 reward true"), events);
        // The shown ad is used up, so the placement needs another load before it is ready.
        assertFalse(ad.isReady("reward-1"));
        // the closed placement's controller is dropped; the next load starts a new one
        assertFalse(ad.controllers.containsKey("reward-1"));
    }

    @Test
    public void loadErrorsAndAMissingPlacementIdReachTheListener() {
        WindAds.isInited = false;
        // This fails the init check first, so the error still names reward-2.
        assertFalse(ad.loadAd(request("reward-2")));
        WindAds.isInited = true;
        // An empty placement id is refused, and the listener receives null as pid, not the empty
        // string.
        assertFalse(ad.loadAd(request("")));
        idle();
        assertEquals(asList("load error ERROR_SIGMOB_NOT_INIT reward-2", "load error ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY null"), events);
    }

    @Test
    public void aLoadStartedFromTheCloseCallbackLoadsTheNextAd() {
        reloadOnClose = true;
        ad.loadAd(request("reward-3"));
        idle();
        events.clear();
        assertTrue(ad.show(Robolectric.buildActivity(Activity.class).setup().get(), request("reward-3")));
        idle();
        // The reload begun inside the close callback reports its preloaded and loaded only after
        // closed.
        assertEquals(asList("start reward-3", "end reward-3", "closed reward-3 reward true", "preloaded reward-3", "loaded reward-3"), events);
        assertTrue(ad.isReady("reward-3"));
    }
}
