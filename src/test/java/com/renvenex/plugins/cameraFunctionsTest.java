/*
 * Checks cameraFunctions.toggleTorch against the camera shadow registered in @Config. The checks
 * cover its integer result, the shared camera field in ultimateLiveLightVars, the wake lock held
 * while lit, and the torch image on every widget that shows one. The form without a boolean
 * toggles, returning 1 when it lights the torch and 0 when it turns it off or cannot light it. The
 * boolean form is expected to return 2 when the torch is already in the requested state.
 */
package com.renvenex.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import com.renvenex.TestDevice;
import com.renvenex.ultimateLiveLight.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * J7: the torch, its results, the wake lock while lit and the torch image on the widgets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestDevice.TorchCamera.class, TestDevice.WidgetHost.class})
public class cameraFunctionsTest {

    private Application context;
    // JUnit makes a new instance of this class for each test method, so each test gets its own
    // cameraFunctions.
    private cameraFunctions cam = new cameraFunctions();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        TestDevice.withFlash(context);
    }

    @Test
    public void toggleTorchResultsAndWakeLock() {
        // The first toggle is expected to return 1, light the flash and hold a wake lock so the
        // phone stays awake while the torch is on.
        assertEquals(1, cam.toggleTorch(context, "test"));
        assertTrue(TestDevice.torchLit());
        assertTrue(cam.isMbTorchEnabled());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Asking for on while already on returns 2; the next toggle returning 0 shows the torch
        // stayed lit.
        assertEquals(2, cam.toggleTorch(true, context, "test"));

        // Turning off is expected to clear the static mCamera and release the wake lock.
        assertEquals(0, cam.toggleTorch(context, "test"));
        assertNull(ultimateLiveLightVars.mCamera);
        assertFalse(cam.isMbTorchEnabled());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Asking for off while already off also returns 2.
        assertEquals(2, cam.toggleTorch(false, context, "test"));
    }

    @Test
    public void noFlashNoTorch() {
        // Without FEATURE_CAMERA_FLASH the toggle returns 0 and no camera is kept.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        assertEquals(0, cam.toggleTorch(context, "test"));
        assertNull(ultimateLiveLightVars.mCamera);
        assertFalse(cam.isMbTorchEnabled());

        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // With the feature present but only "off,on" as flash modes, the camera is still expected
        // to be given up and the torch left off.
        TestDevice.TorchCamera.flashModes = "off,on";
        cam.toggleTorch(context, "test");
        assertNull(ultimateLiveLightVars.mCamera);
        assertFalse(cam.isMbTorchEnabled());
    }

    @Test
    public void torchImageFollowsOnTheThreeTorchWidgets() {
        // Three providers whose layouts contain imageView1 are created, so one toggle must update
        // the torch image on all of them.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int torch = widgets.createWidget(ultimateWidgetTorchLight.class, R.layout.widget_layout_torch);
        int noLiveView = widgets.createWidget(ultimateWidgetNoLiveView.class, R.layout.widget_layout_no_liveview);
        int all = widgets.createWidget(MyWidgetProvider.class, R.layout.widget_layout);

        cam.toggleTorch(context, "test");
        for (int id : new int[]{torch, noLiveView, all}) {
            ImageView image = widgets.getViewFor(id).findViewById(R.id.imageView1);
            assertEquals(R.drawable.widget_phone_torch_on, shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        cam.toggleTorch(context, "test");
        for (int id : new int[]{torch, noLiveView, all}) {
            ImageView image = widgets.getViewFor(id).findViewById(R.id.imageView1);
            assertEquals(R.drawable.widget_phone_torch_off, shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }
}
