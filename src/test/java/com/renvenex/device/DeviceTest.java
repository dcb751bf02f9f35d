/*
 * Runs cameraFunctions and powerFunctions against TestDevice's camera with a torch, reset by
 * withFlash before each test. The torch test checks that turning the torch on holds a wake lock
 * and that turning it off or releasing the camera drops it, that toggleTorch returns the new
 * state, and that without the flash feature the torch stays off. The power test checks waking and
 * releasing, a second wake taking the first lock's place, a zero screen brightness for sleep, and
 * the lock-screen flags set on unlock.
 */
package com.renvenex.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;

import com.renvenex.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Field;

/**
 * J12 com.renvenex.device.cameraFunctions, J11 com.renvenex.device.powerFunctions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestDevice.TorchCamera.class)
public class DeviceTest {

    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // withFlash clears the static camera and torch fields and restores the flash modes, so
        // each test starts with the torch off whatever the previous one did.
        TestDevice.withFlash(context);
    }

    @Test
    public void torchOnOffToggleAndRelease() throws Exception {
        cameraFunctions cam = new cameraFunctions();
        cam.turnTorchOn(context);
        assertTrue(cam.isMbTorchEnabled());
        assertTrue(cam.checkTorchEnabled(context));
        // getLatestWakeLock is the most recently created lock, here the one turnTorchOn took.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        cam.turnTorchOff();
        assertFalse(cam.isMbTorchEnabled());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(cam.checkTorchEnabled(context));

        // toggleTorch returns the state after the toggle: on from off, then off again.
        assertTrue(cam.toggleTorch(context));
        assertFalse(cam.toggleTorch(context));

        cam.turnTorchOn(context);
        cam.releaseCamera();
        assertFalse(cam.isMbTorchEnabled());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // checkTorchEnabled opens the camera and takes no wake lock; releaseCamera still closes it.
        cam.checkTorchEnabled(context);
        // mCamera is private, so reflection reads the Camera that checkTorchEnabled opened, to
        // check it was released.
        Field opened = cameraFunctions.class.getDeclaredField("mCamera");
        opened.setAccessible(true);
        Camera camera = (Camera) opened.get(cam);
        cam.releaseCamera();
        assertTrue(shadowOf(camera).isReleased());

        // With the flash feature removed, turnTorchOn leaves the torch off and holds no new wake
        // lock.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        cam.turnTorchOn(context);
        assertFalse(cam.isMbTorchEnabled());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void wakeSleepAndUnlock() {
        powerFunctions.wakePhone(context);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        powerFunctions.releasePhone();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        powerFunctions.wakePhone(context);
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        // Waking again without a release leaves the first lock no longer held, and one release
        // then leaves the latest lock free too.
        powerFunctions.wakePhone(context);
        assertFalse(first.isHeld());
        powerFunctions.releasePhone();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Window window = activity.getWindow();
        new powerFunctions().sleepScreen(window);
        // sleepScreen darkens the window by setting its brightness attribute to 0.
        assertEquals(0f, window.getAttributes().screenBrightness, 0);

        new powerFunctions().unlockPhone(activity);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        int unlocked = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        // Masking with both flags checks that each one is set, whatever other flags the window
        // carries.
        assertEquals(unlocked, window.getAttributes().flags & unlocked);
    }
}
