/*
 * Stand-in for the LiveView SDK's PluginUtils: sends an image to the accessory stand-in, scaled
 * to its 128x128 display.
 */
package com.sonyericsson.extras.liveview.plugins;

import android.graphics.Bitmap;

public final class PluginUtils {

    public static final int DISPLAY_SIZE = 128;

    private PluginUtils() {
    }

    public static void sendScaledImage(LiveViewAdapter adapter, int pluginId, Bitmap bitmap) {
        if (bitmap.getWidth() != DISPLAY_SIZE || bitmap.getHeight() != DISPLAY_SIZE) {
            bitmap = Bitmap.createScaledBitmap(bitmap, DISPLAY_SIZE, DISPLAY_SIZE, true);
        }
        adapter.showImage(pluginId, bitmap);
    }
}
