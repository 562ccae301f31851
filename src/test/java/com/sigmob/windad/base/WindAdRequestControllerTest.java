/*
 * Checks WindAdRequestController's load flow under Robolectric, moving the paused main looper
 * clock by hand. Each controller gets a proxy that maps every strategy to one chosen adapter
 * class, and a load listener that records successes and failures with the placement id. Against an
 * adapter that never answers, the tests pin down the per-strategy and overall timeouts, and check
 * that no backup strategy starts after the load has timed out. Against the reward-video adapter,
 * they check that a second load within two seconds is dropped and that a later load reuses the
 * strategy list.
 */
package com.sigmob.windad.base;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.sigmob.sdk.base.models.ADStrategy;
import com.sigmob.windad.Adapter.SigmobRewardVideoAdAdapter;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WindAdRequestControllerTest {

    /** An ad network that never answers a load; it keeps the names of the strategies it was asked to load. */
    public static class SilentAdapter extends WindVideoAdAdapter {
        /**
         * The list is static, so it outlives each controller and test; the last test clears it
         * before use.
         */
        static final List<String> loads = new ArrayList<>();
        public void initWithWADRewardVideoAdConnector(WindVideoAdConnector connector) { }
        public void initializeSdk(Context context, ADStrategy strategy) { }
        public boolean isInit() { return true; }
        public boolean isReady(ADStrategy strategy) { return false; }
        public void loadAd(WindAdRequest request, ADStrategy strategy) { loads.add(strategy.getName()); }
        public void reset() { }
        public void presentRewardVideoAd(Activity activity, ADStrategy strategy) { }
        public void onCreate(Activity activity) { }
        public void onStart(Activity activity) { }
        public void onResume(Activity activity) { }
        public void onPause(Activity activity) { }
        public void onStop(Activity activity) { }
        public void onDestroy(Activity activity) { }
    }

    private final List<String> events = new ArrayList<>();

    private WindAdRequestController controller(String placementId, final Class<? extends WindVideoAdAdapter> adapter) {
        WindAdRequestController.WindAdRequestProxy proxy = new WindAdRequestController.WindAdRequestProxy() {
            public int getLoadReadyCount() { return 0; }
            // Every strategy resolves to the given adapter class, so the test decides which
            // adapter answers.
            public String getAdapterClsName(ADStrategy strategy) { return adapter.getName(); }
            // Left empty, so nothing is queued to wait for adapter setup.
            public void addLoadAdQueueWaitAdapterInitComplete(ADStrategy strategy, WindAdRequestController controller) { }
        };
        WindAdRequestController.WindAdRequestLoadLister loadListener = new WindAdRequestController.WindAdRequestLoadLister() {
            public void onVideoAdPreLoadSuccess(String pid) { }
            public void onVideoAdLoadSuccess(String pid) { events.add("loaded " + pid); }
            public void onVideoAdLoadFail(WindAdError error, String pid) { events.add("failed " + error.name() + " " + pid); }
            public void onVideoAdLoadStart(String pid) { }
            public void onVideoAdPreLoadFail(String pid) { }
        };
        return new WindAdRequestController(new WindRewardAdRequest(placementId, null, new HashMap<String, Object>()), proxy, null, loadListener, null);
    }

    private static void idleFor(long millis) {
        // Runs every main-looper task due within the given time and advances the clock; zero runs
        // only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aLoadNobodyAnswersEndsAtTheStrategyTimeoutOrTheOverallTimeoutWhicheverComesFirst() {
        // per strategy: 15 s, then every strategy has failed
        controller("silent-1", SilentAdapter.class).loadAd();
        idleFor(14999);
        assertEquals(new ArrayList<String>(), events);
        // Reaching 15000 ms with this last millisecond is what triggers the failure, so the
        // timeout fires neither early nor late.
        idleFor(1);
        assertEquals(asList("failed RTB_SIG_DSP_NO_ADS_ERROR silent-1"), events);

        // overall: 30 s (SDKConfig) before a longer strategy timeout; the load is not failed twice
        events.clear();
        WindAdRequestController controller = controller("silent-2", SilentAdapter.class);
        controller.loadTimeout = 60000;
        controller.loadAd();
        idleFor(30000);
        assertEquals(asList("failed ERROR_SIGMOB_AD_TIME_OUT silent-2"), events);
        idleFor(30000);
        assertEquals(1, events.size());
    }

    @Test
    public void aLoadWithinTwoSecondsOfTheLastIsDroppedAndALaterOneReusesTheStrategies() {
        // The shared ads instance is initialized before the reward-video adapter is used.
        WindAds.sharedAds().init(RuntimeEnvironment.getApplication(), new WindAdOptions("app-1"));
        WindAdRequestController controller = controller("sigmob-1", SigmobRewardVideoAdAdapter.class);
        controller.loadAd();
        idleFor(0);
        assertEquals(asList("loaded sigmob-1"), events);

        // This load comes straight after the first, so it falls within two seconds and no new
        // event is expected.
        controller.loadAd();
        idleFor(0);
        assertEquals(1, events.size());

        controller.lastLoadTime -= 2000; // two seconds later
        // The list is kept so the test can prove, by identity rather than equality, that the later
        // load reuses the same list.
        List<ADStrategy> strategies = controller.getStrategies();
        controller.loadAd();
        idleFor(0);
        assertEquals(asList("loaded sigmob-1", "loaded sigmob-1"), events);
        assertSame(strategies, controller.getStrategies());
    }

    @Test
    public void aLoadAfterAFailedLoadEndsWhenItsOwnStrategiesHaveFailed() {
        WindAdRequestController controller = controller("silent-3", SilentAdapter.class);
        // Two strategies are set by hand. A single failure at 15 s means the load ends only once
        // both have timed out.
        controller.strategies = new ArrayList<>(asList(new ADStrategy("a", "silent-3", 1), new ADStrategy("b", "silent-3", 1)));
        controller.loadAd(true, 0);
        idleFor(15000);
        assertEquals(asList("failed RTB_SIG_DSP_NO_ADS_ERROR silent-3"), events);

        controller.lastLoadTime -= 2000; // two seconds later
        controller.loadAd(); // a fresh strategy list, with one strategy
        idleFor(15000);
        // A second failure after another 15 s shows that the new load ends on its own single
        // strategy's timeout rather than waiting on the earlier pair.
        assertEquals(asList("failed RTB_SIG_DSP_NO_ADS_ERROR silent-3", "failed RTB_SIG_DSP_NO_ADS_ERROR silent-3"), events);
    }

    @Test
    public void noBackupStrategyIsStartedAfterTheLoadHasTimedOut() {
        // Cleared because the list is static and earlier tests add to it.
        SilentAdapter.loads.clear();
        WindAdRequestController controller = controller("silent-4", SilentAdapter.class);
        controller.strategies = new ArrayList<>(asList(new ADStrategy("a", "silent-4", 1), new ADStrategy("b", "silent-4", 1)));
        // Only one strategy runs at a time, so b can start only as a backup after a.
        controller.maxConcurrent = 1;
        controller.loadTimeout = 60000;
        controller.loadAd(true, 0);
        idleFor(30000);
        assertEquals(asList("failed ERROR_SIGMOB_AD_TIME_OUT silent-4"), events);
        idleFor(30000); // strategy a's own timeout
        // Only a was ever loaded: a's timeout, which came after the load had already failed, did
        // not start b.
        assertEquals(asList("a"), SilentAdapter.loads);
    }
}
