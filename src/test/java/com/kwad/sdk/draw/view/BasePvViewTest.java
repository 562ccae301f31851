/*
 * Checks BasePvView's lifecycle hooks under Robolectric, using a paused main looper whose clock
 * the test moves by hand. A subclass records each hook in call order. Attaching the view to an
 * activity's content view fires start, and a visibility check then runs every 500 ms, reporting
 * visible or hidden. Detaching fires stop and ends the checks.
 */
package com.kwad.sdk.draw.view;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BasePvViewTest {

    static class PvView extends BasePvView {
        /**
         * Holds hook names in call order. last() reads the newest one and throws if none was
         * recorded.
         */
        final List<String> events = new ArrayList<>();

        PvView(Context context) {
            super(context);
        }

        protected void onPvStart() { events.add("start"); }
        protected void onPvStop() { events.add("stop"); }
        protected void onPvVisible() { events.add("visible"); }
        protected void onPvHidden() { events.add("hidden"); }

        String last() {
            return events.get(events.size() - 1);
        }
    }

    private static void idleFor(long millis) {
        // Advances the main looper clock and runs every task that falls due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void anAttachedViewGetsAVisibilityTickEvery500msUntilItIsDetached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        PvView view = new PvView(activity);
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        assertEquals(asList("start"), view.events);

        idleFor(500);
        assertEquals("visible", view.last());
        int ticks = view.events.size();
        idleFor(500);
        // One more 500 ms window adds exactly one tick, so checks do not pile up.
        assertEquals(ticks + 1, view.events.size());

        view.setVisibility(View.INVISIBLE);
        idleFor(500);
        assertEquals("hidden", view.last());

        content.removeView(view);
        assertEquals("stop", view.last());
        int stopped = view.events.size();
        // This gives four ticks' worth of time after detaching, and no new event is expected.
        idleFor(2000);
        assertEquals(stopped, view.events.size());
    }
}
