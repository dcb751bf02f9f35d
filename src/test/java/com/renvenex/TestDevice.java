package com.renvenex;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.widget.RemoteViews;

import com.renvenex.plugins.ultimateLiveLightVars;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowCamera;

/**
 * The host's part for the tests: a device whose camera has a torch, and taps on widgets as the
 * launcher sends them.
 */
public final class TestDevice {

    /**
     * A camera whose flash has a torch mode (unless flashModes leaves it out) and starts off. Use
     * with @Config(shadows = TestDevice.TorchCamera.class).
     */
    @Implements(Camera.class)
    public static class TorchCamera extends ShadowCamera {
        public static String flashModes = "off,on,torch";
        private boolean opened = false;

        @Override
        @Implementation
        protected Camera.Parameters getParameters() {
            Camera.Parameters parameters = super.getParameters();
            parameters.set("flash-mode-values", flashModes);
            if (!opened) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                opened = true;
            }
            return parameters;
        }
    }

    /**
     * The launcher's widget host: an update for a provider reaches each of its widgets, and a
     * partial update changes only what its views set. Use with
     * @Config(shadows = TestDevice.WidgetHost.class).
     */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
            for (int appWidgetId : appWidgetIds) {
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
            }
        }
    }

    private TestDevice() {
    }

    /** The device has a flash, the torch starts off, the screen is at half brightness. */
    public static void withFlash(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ultimateLiveLightVars.mCamera = null;
        ultimateLiveLightVars.mbTorchEnabled = false;
        TorchCamera.flashModes = "off,on,torch";
    }

    public static boolean torchLit() {
        return ultimateLiveLightVars.mCamera != null
                && Camera.Parameters.FLASH_MODE_TORCH.equals(ultimateLiveLightVars.mCamera.getParameters().getFlashMode());
    }

    /**
     * A tap on a widget's button: its broadcast as it reaches the app from the launcher, through a
     * Parcel. (Robolectric keeps the Intent object that the providers reuse for each button, not a
     * copy, so their PendingIntents can't be looked up by action here.)
     */
    public static void tap(Context context, Class<?> provider, String action) {
        Parcel parcel = Parcel.obtain();
        new Intent(context, provider).setAction(action).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent sent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        context.sendBroadcast(sent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
