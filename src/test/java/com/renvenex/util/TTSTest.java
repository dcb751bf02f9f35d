/*
 * Tests the TTS wrapper against Robolectric's TextToSpeech shadow. start() calls startup, takes
 * the shadow of the engine in mTts, fires the init callback by hand and then registers a listener
 * that records "spoken" for each utterance event. speakList speaks a list through a main-thread
 * Handler and records the start, pause, resume and complete callbacks in order in the same events
 * list. Speaking, events and pauses only take effect as the main looper is idled.
 */
package com.renvenex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.concurrent.TimeUnit;

/**
 * L2: text to speech, the engine being Robolectric's, which finishes each utterance at once.
 */
@RunWith(RobolectricTestRunner.class)
public class TTSTest {

    private final ArrayList<String> events = new ArrayList<String>();
    private TTS tts = new TTS();
    private ShadowTextToSpeech engine;

    private void start() {
        tts.startup(RuntimeEnvironment.getApplication());
        engine = shadowOf(tts.mTts);
        // The test completes initialisation by hand, so anything spoken before start() is spoken
        // before the engine is ready.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        tts.addOnEventListener(new TTS.OnEventListener() {
            public void onEvent(EventObject ev) {
                events.add("spoken");
            }
        });
    }

    private void speakList(Integer pause, String... items) {
        // Built on the test thread, this Handler posts to the main looper, so the list's pauses
        // advance only when the test idles that looper.
        tts.speak(new ArrayList<String>(Arrays.asList(items)), pause, new Handler(), new TTS.speechArrayListener() {
            public void onStart() { events.add("start"); }
            public void onComplete() { events.add("complete"); }
            public void onPauseStart() { events.add("pause"); }
            public void onPauseEnd() { events.add("resume"); }
        });
    }

    @Test
    public void speakAndStop() {
        // Speaking before startup is expected to be dropped quietly: no exception, and "not ready"
        // never reaches the engine.
        tts.speak("not ready");
        start();
        tts.speak("hello");
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("hello"), engine.getSpokenTextList());
        assertEquals(Arrays.asList("spoken"), events);
        tts.stopSpeach();
        assertTrue(engine.isStopped());
    }

    @Test
    public void listWithPausesBetweenItems() {
        start();
        // With a 500 ms pause, only "one" is spoken at first and a pause begins; "two" follows
        // only after 500 ms of looper time, then resume and complete. No pause comes after the
        // last item.
        speakList(500, "one", "two");
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("one"), engine.getSpokenTextList());
        assertEquals(Arrays.asList("start", "pause"), events);

        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("one", "two"), engine.getSpokenTextList());
        assertEquals(Arrays.asList("start", "pause", "resume", "complete"), events);
    }

    @Test
    public void listWithoutPausesAndLongItemsSplit() {
        start();
        StringBuilder longItem = new StringBuilder();
        // 150 copies of "word " make 750 characters, so the item is split in two, with the first
        // part at most 700 characters long.
        for (int x = 0; x < 150; x++) {
            longItem.append("word ");
        }
        speakList(0, "one", longItem.toString());
        ShadowLooper.idleMainLooper();
        assertEquals(3, engine.getSpokenTextList().size());
        // Joining the two parts gives back the original, so the split loses no characters; a pause
        // of 0 is expected to give no pause or resume events.
        assertEquals(longItem.toString(), engine.getSpokenTextList().get(1) + engine.getSpokenTextList().get(2));
        assertTrue(engine.getSpokenTextList().get(1).length() <= 700);
        assertEquals(Arrays.asList("start", "complete"), events);
    }
}
