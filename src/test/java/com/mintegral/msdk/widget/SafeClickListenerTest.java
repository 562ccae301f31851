/*
 * Checks that SafeClickListener passes the first click to onSafeClick and drops a second click
 * made straight after it.
 */
package com.mintegral.msdk.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SafeClickListenerTest {

    @Test
    public void aSecondClickWithinTwoSecondsIsDropped() {
        final int[] clicks = {0};
        SafeClickListener listener = new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                clicks[0]++;
            }
        };
        listener.onClick(null);
        listener.onClick(null);
        assertEquals(1, clicks[0]);
    }
}
