/*
 * Checks two helpers under Robolectric: starting ultimateLiveLightService and the wake-lock and
 * screen helpers of powerFunctions. The service test expects START_NOT_STICKY and expects the
 * created object to be published through getInstance. The power test expects powerFunctions to
 * take, replace and release a wake lock, and to dim a window to black while keeping it on. Every
 * wake-lock check reads ShadowPowerManager.getLatestWakeLock, so each assertion concerns whichever
 * lock was created last.
 */
package com.renvenex.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Service;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;

import com.renvenex.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * J10 the started service, J11 the power helpers of com.renvenex.plugins.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Test
    public void startedServiceIsTheInstance() {
        ServiceController<ultimateLiveLightService> controller = Robolectric.buildService(ultimateLiveLightService.class).create();
        // onStartCommand is called directly with a null intent, flags 0 and start id 1;
        // START_NOT_STICKY means the system would not recreate the service after killing it.
        assertEquals(Service.START_NOT_STICKY, controller.get().onStartCommand(null, 0, 1));
        // getInstance is static, so this expects creating the service to have stored this very
        // object there.
        assertEquals(controller.get(), ultimateLiveLightService.getInstance());
    }

    @Test
    public void wakeReleaseAndSleepScreen() {
        TestDevice.withFlash(RuntimeEnvironment.getApplication());
        powerFunctions.wakePhone(RuntimeEnvironment.getApplication());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        powerFunctions.releasePhone();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        powerFunctions.wakePhone(RuntimeEnvironment.getApplication());
        // The lock from the second wake is kept so the third call can be checked: a repeated
        // wakePhone is expected to let go of the lock it holds before taking a new one.
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        powerFunctions.wakePhone(RuntimeEnvironment.getApplication());
        assertFalse(first.isHeld());
        powerFunctions.releasePhone();
        // The latest lock is now the third one, so releasePhone is expected to release the lock
        // from the most recent wake.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // sleepScreen changes layout attributes, so it needs the window of a fully set-up
        // Activity.
        Window window = Robolectric.buildActivity(Activity.class).setup().get().getWindow();
        new powerFunctions().sleepScreen(window);
        // Brightness 0 with FLAG_KEEP_SCREEN_ON still set means the display is dimmed to black
        // rather than allowed to switch off.
        assertEquals(0f, window.getAttributes().screenBrightness, 0);
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
