/*
 * Manages wake locks, screen brightness and the keyguard for the torch and phone-light features.
 * The PowerManager and WakeLock fields are static, so wakePhone, releasePhone and unlockPhone
 * share one lock across instances. wakePhone takes a partial lock that releasePhone later frees,
 * while unlockPhone replaces the same field with a full lock that wakes the screen. sleepScreen
 * only changes the attributes of the given window.
 */
package com.renvenex.device;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class powerFunctions extends Application {
    public static final String CMD_HAS_TORCH = "isCapable";
    public static final String CMD_IS_ON = "isOn";
    public static final String CMD_TOGGLE = "toggle";
    public static final String CMD_ON = "turnOn";
    public static final String CMD_OFF = "turnOff";

    private static PowerManager pm;
    private static PowerManager.WakeLock wl;
    private PowerManager.WakeLock screenWakeLock;
    private boolean mbTorchEnabled = false;

    public powerFunctions() {
        Log.d("Power functions", "Plugin created");

    }

    /**
     * Needs wl to have been created by wakePhone or unlockPhone.
     */
    protected static void releasePhone() {
        wl.release();

        Log.d("POWER", "Releasing phone!!");
    }

    public void sleepScreen(Window win) {
        WindowManager.LayoutParams layoutParam = win.getAttributes();

        int defaultBrightness = 100;
        try {
            defaultBrightness = Settings.System.getInt(win.getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }


        // Window brightness 0 is the dimmest setting, and keep-screen-on stops the display timing
        // out, so the screen stays on but dark.
        layoutParam.screenBrightness = 0;
        layoutParam.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        win.setAttributes(layoutParam);

    }

    protected static void wakePhone(Context c) {
        pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
        // A lock that an earlier call still holds is released before wl is replaced.
        if (wl != null && wl.isHeld()) {
            wl.release();
        }
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "tag");
        wl.acquire();
        Log.d("POWER", "Waking phone!!");
    }


    public void unlockPhone(Activity act) {
        KeyguardManager km = (KeyguardManager) act.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("keyguard");
        // The keyguard is disabled first, then a full wake lock with ACQUIRE_CAUSES_WAKEUP turns
        // the screen on, and the window flags let the activity show over the lock screen.
        kl.disableKeyguard();
        pm = (PowerManager) act.getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "tag");
        wl.acquire();
        act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }


}
