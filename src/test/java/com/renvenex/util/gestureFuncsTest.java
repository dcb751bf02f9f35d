/*
 * Feeds motion samples to gestureFuncs between ticks of a 100 ms timer on the main looper and
 * checks that each tick reports exactly one of slow, medium or fast. The listener must be added
 * and startTracking called before the samples arrive; stopTracking ends the reports.
 */
package com.renvenex.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * L10: motion samples on a timer, reported as slow, medium or fast against maxX, maxY, maxZ.
 */
@RunWith(RobolectricTestRunner.class)
public class gestureFuncsTest {

    @Test
    public void samplesOnATimerAreJudged() {
        final ArrayList<String> heard = new ArrayList<String>();
        gestureFuncs gestures = new gestureFuncs().setTrackingEventMill(100);
        gestures.addGestureListener(new gestureFuncs.gestureFuncsInterface() {
            public void onSlowMovement() { heard.add("slow"); }
            public void onMediumMovement() { heard.add("medium"); }
            public void onFastMovement() { heard.add("fast"); }
        });
        gestures.startTracking();

        // Each group of samples is followed by exactly one 100 ms tick, and the values are chosen
        // so that the three ticks land in the slow, medium and fast bands in that order.
        gestures.updateData(new float[]{1f, 0f, 0f});
        gestures.updateData(new float[]{3f, 0f, 0f});
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        gestures.updateData(new float[]{0f, -7f, 0f});
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        gestures.updateData(new float[]{0f, 0f, 12f});
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("slow", "medium", "fast"), heard);

        gestures.stopTracking();
        // Five ticks' worth of time pass after stopping, and no further report is expected.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(3, heard.size());
    }
}
