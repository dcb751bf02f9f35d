/*
 * Stand-in for the LiveView accessory (a device, not rebuilt here). It keeps what the accessory
 * would show: the screen mode, the vibrations asked for and the last image sent.
 */
package com.sonyericsson.extras.liveview.plugins;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class LiveViewAdapter {

    public static final String SCREEN_AUTO = "auto";
    public static final String SCREEN_ON = "on";

    /** "" until the plugin sets a mode. */
    public String screenMode = "";
    /** One {delay, time} pair in milliseconds for each vibration. */
    public final List<int[]> vibrations = new ArrayList<int[]>();
    public Bitmap lastImage;

    public void screenOn(int pluginId) {
        screenMode = SCREEN_ON;
    }

    public void screenOnAuto(int pluginId) {
        screenMode = SCREEN_AUTO;
    }

    public void vibrateControl(int pluginId, int delayMillis, int timeMillis) {
        vibrations.add(new int[]{delayMillis, timeMillis});
    }

    void showImage(int pluginId, Bitmap image) {
        lastImage = image;
    }
}
