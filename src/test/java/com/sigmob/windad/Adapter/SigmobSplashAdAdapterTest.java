/*
 * Checks that the splash adapter reports a shown splash through the connector it is given. The
 * adapter gets a bridge that records each callback, is initialized with a placement id and a load
 * id, and is shown in a fresh activity's container. Running the main looper delivers the
 * callbacks, which are expected as presented then closed, with no click and no failure.
 */
package com.sigmob.windad.Adapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.sigmob.windad.Splash.WindSplashAdAdapter;
import com.sigmob.windad.Splash.WindSplashAdBridge;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;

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
public class SigmobSplashAdAdapterTest {

    @Test
    public void aSplashIsPresentedAndClosedThroughTheConnector() {
        final List<String> events = new ArrayList<>();
        // The shared ads instance gets an app id before the adapter is set up.
        WindAds.sharedAds().init(RuntimeEnvironment.getApplication(), new WindAdOptions("app-1"));
        SigmobSplashAdAdapter adapter = new SigmobSplashAdAdapter();
        adapter.initWithWAdConnector(new WindSplashAdBridge() {
            public void adapterDidSuccessPresentScreenSplashAd(WindSplashAdAdapter a) { events.add("presented"); }
            public void adapterDidFailPresentScreenSplashAd(WindSplashAdAdapter a, WindAdError error) { events.add("failed " + error.name()); }
            public void adapterDidAdClickSplashAd(WindSplashAdAdapter a) { events.add("clicked"); }
            public void adapterDidCloseSplashAd(WindSplashAdAdapter a) { events.add("closed"); }
        });
        adapter.initializeSdk(RuntimeEnvironment.getApplication(), "splash-1", "load-1");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter.show(activity, new FrameLayout(activity), 5, new WindAdRequest("splash-1", null, new HashMap<String, Object>()));
        // Callbacks posted to the main looper only run when it is idled, so the assertion must
        // come after this line.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("presented", "closed"), events);
    }
}
