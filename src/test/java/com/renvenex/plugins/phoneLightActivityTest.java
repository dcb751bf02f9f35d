/*
 * Opens phoneLightActivity through Robolectric and checks what the user can change on the light
 * screen: background colour, window brightness, visibility of the controls, the light-off button
 * and the volume-down key. Colour and brightness are expected to persist, so a second open() reads
 * back the value left by the first. Steps within a test therefore run in order and rely on what
 * earlier steps saved. Buttons are pressed with a single ACTION_DOWN, so the activity must act on
 * touch-down rather than on a completed click.
 */
package com.renvenex.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.renvenex.TestDevice;
import com.renvenex.ultimateLiveLight.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J5: the light screen's colours, brightness, controls, light-off button and volume-down.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestDevice.TorchCamera.class)
public class phoneLightActivityTest {

    @Before
    public void setUp() {
        TestDevice.withFlash(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a new activity through create, start and resume each time, so a reopen shows whatever
     * the previous instance saved.
     */
    private phoneLightActivity open() {
        return Robolectric.buildActivity(phoneLightActivity.class).setup().get();
    }

    /**
     * Sends only a touch-down at (1,1) stamped with the current uptime; no up event follows.
     */
    private void touch(phoneLightActivity light, int id) {
        long now = SystemClock.uptimeMillis();
        light.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /**
     * Reads the background of the phoneLight view, which must be a ColorDrawable or the cast
     * fails.
     */
    private int colorOf(phoneLightActivity light) {
        return ((ColorDrawable) light.findViewById(R.id.phoneLight).getBackground()).getColor();
    }

    @Test
    public void colourButtonsAreSavedAndRestored() {
        phoneLightActivity light = open();
        assertEquals(Color.WHITE, colorOf(light));
        // Each pair is a button id and the colour it should give; cyan is pressed again after
        // white, so the reopened screen must show cyan, not the default white.
        int[][] buttons = {{R.id.redButton, Color.RED}, {R.id.blueButton, Color.BLUE}, {R.id.greenButton, Color.GREEN},
                {R.id.yellowButton, Color.YELLOW}, {R.id.cyanButton, Color.CYAN}, {R.id.grayButton, Color.GRAY},
                {R.id.whiteButton, Color.WHITE}, {R.id.cyanButton, Color.CYAN}};
        for (int[] button : buttons) {
            touch(light, button[0]);
            assertEquals(button[1], colorOf(light));
        }
        assertEquals(Color.CYAN, colorOf(open()));
    }

    @Test
    public void brightnessNeverGoesUnderATenthAndIsRestored() {
        phoneLightActivity light = open();
        assertEquals(1f, light.getWindow().getAttributes().screenBrightness, 0.001);
        SeekBar bar = light.findViewById(R.id.brightness);
        bar.setProgress(45);
        assertEquals(0.45f, light.getWindow().getAttributes().screenBrightness, 0.001);
        // Progress 0 would mean a black screen; brightness is expected to be held at 0.1, and the
        // same floor shows up when the screen is reopened.
        bar.setProgress(0);
        assertEquals(0.1f, light.getWindow().getAttributes().screenBrightness, 0.001);

        light = open();
        assertEquals(0.1f, light.getWindow().getAttributes().screenBrightness, 0.001);
        // The restored seek bar sits at 10, the 0.1 floor as progress out of 100 (45 gave 0.45),
        // not the 0 that was set.
        assertEquals(10, ((SeekBar) light.findViewById(R.id.brightness)).getProgress());
    }

    @Test
    public void menuKeyHidesAndShowsTheControls() {
        phoneLightActivity light = open();
        ViewGroup controls = light.findViewById(R.id.phoneLight);
        // The menu key is consumed and fades the first child of phoneLight to alpha 0.
        assertTrue(light.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertEquals(0f, controls.getChildAt(0).getAlpha(), 0);

        light = open();
        controls = light.findViewById(R.id.phoneLight);
        // After reopening, the second child starts at alpha 0, and one menu press brings it back
        // to 1.
        assertEquals(0f, controls.getChildAt(1).getAlpha(), 0);
        light.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(1f, controls.getChildAt(1).getAlpha(), 0);
    }

    @Test
    public void lightOffTurnsEverythingOffAndCloses() {
        // The torch is lit first so the button can be checked to turn off both the torch and the
        // screen light.
        new cameraFunctions().toggleTorch(true, RuntimeEnvironment.getApplication(), "test");
        phoneLightActivity light = open();
        touch(light, R.id.lightOff);
        assertFalse(TestDevice.torchLit());
        assertFalse(ultimateLiveLightPluginService.isLightOn());
        assertTrue(light.isFinishing());
    }

    @Test
    public void volumeDownCloses() {
        phoneLightActivity light = open();
        // onKeyDown is called directly; returning true means the key is consumed, and the
        // screen-light flag is expected to be cleared as the activity finishes.
        assertTrue(light.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(light.isFinishing());
        assertFalse(ultimateLiveLightVars.isPhoneScreenLightOn);
    }
}
