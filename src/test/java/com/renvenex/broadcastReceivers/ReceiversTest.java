/*
 * Registers each receiver with a listener that records what it hears, sends broadcasts, runs the
 * main looper so they are delivered, and checks both what arrived and that nothing arrives after
 * unregistering. The key/value test shows the message format: pairs separated by ",,,," and each
 * key split from its value by "====". The music test drives the four music actions, and uses the
 * "playing" extra to check what isMusicPlaying reports.
 */
package com.renvenex.broadcastReceivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * L11 the app's own key/value broadcast, L12 the music player's broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void keyValueMessageSentAndReceived() {
        final List<Map<String, String>> received = new ArrayList<Map<String, String>>();
        standardBroadcastReceiver receiver = new standardBroadcastReceiver();
        receiver.registerStandardReceiver(context, new standardBroadcastReceiver.standardReceiver() {
            public void onReceive(Intent intent, String message, HashMap<String, String> keyVals) {
                received.add(keyVals);
            }
        });

        // The piece "broken" has no "====" separator, so the expected map holds only the torch and
        // level pairs.
        receiver.sendBroadCast(context, "torch====on,,,,broken,,,,level====3");
        // Broadcasts are delivered on the main looper; until it is idled the listener has not run
        // and the list would still be empty.
        ShadowLooper.idleMainLooper();
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("torch", "on");
        expected.put("level", "3");
        assertEquals(List.of(expected), received);

        // Once unregistered, the "torch====off" message must not reach the listener, so the list
        // stays at the one map heard before.
        receiver.unRegisterReceiver(context);
        receiver.sendBroadCast(context, "torch====off");
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());
    }

    @Test
    public void musicEventsReachTheListener() {
        final List<String> heard = new ArrayList<String>();
        mediaBroadCastReceiver music = new mediaBroadCastReceiver();
        music.registerMediaReceiver(context, new mediaBroadCastReceiver.mediaReceiver() {
            public void onPlayStateChanged(Intent intent) { heard.add("play"); }
            public void onQueueChanged(Intent intent) { heard.add("queue"); }
            public void onMetaChanged(Intent intent) { heard.add("meta"); }
            public void onPlayBackComplete(Intent intent) { heard.add("complete"); }
        });

        // The "playing" extra of the play-state broadcast is what isMusicPlaying is expected to
        // follow: true here, false after the last broadcast below.
        context.sendBroadcast(new Intent("com.android.music.playstatechanged").putExtra("playing", true));
        ShadowLooper.idleMainLooper();
        assertTrue(music.isMusicPlaying());
        context.sendBroadcast(new Intent("com.android.music.metachanged"));
        context.sendBroadcast(new Intent("com.android.music.queuechanged"));
        context.sendBroadcast(new Intent("com.android.music.playbackcomplete"));
        context.sendBroadcast(new Intent("com.android.music.playstatechanged").putExtra("playing", false));
        // One idle delivers all four queued broadcasts in the order they were sent, which the
        // expected sequence of events checks.
        ShadowLooper.idleMainLooper();
        assertFalse(music.isMusicPlaying());
        // The play-state action calls onPlayStateChanged whether playing is true or false, so
        // "play" appears twice.
        assertEquals(List.of("play", "meta", "queue", "complete", "play"), heard);

        music.unRegisterReceiver(context);
        context.sendBroadcast(new Intent("com.android.music.metachanged"));
        ShadowLooper.idleMainLooper();
        // Still five entries: the meta broadcast sent after unregistering is not heard.
        assertEquals(5, heard.size());
    }
}
