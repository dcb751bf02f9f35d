/*
 * Tests ApplicationFuncs against Robolectric's package manager, power manager, toasts and activity
 * manager. The tests cover listing launchable apps as a dataFuncs keyed by package and resolving
 * an app's name, launching by package or by the voiceSearch keyword while a wake lock is held for
 * a given time, and counting and killing running services. One ApplicationFuncs and the
 * application context are shared within a test. Results are read back through shadowOf and the
 * static shadow accessors.
 */
package com.renvenex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.gartatra.data.dataFuncs;
import com.renvenex.imaging.canvasItems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * L5: launchable apps, names, launching, running services and killing them.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationFuncsTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final ApplicationFuncs apps = new ApplicationFuncs();

    @Test
    public void launchableAppsWithNameIconAndPackage() throws Exception {
        // Each entry is keyed by package name and holds name, packageName and icon, with the icon
        // stored as a string that canvasItems turns back into a bitmap.
        dataFuncs runnable = apps.getRunnableApps(context);
        dataFuncs self = runnable.get(context.getPackageName());
        assertEquals("Ultimate Live Light", self.get("name").getStringvalue());
        assertEquals(context.getPackageName(), self.get("packageName").getStringvalue());
        // The expected width of 40 pins the size at which the icon is stored.
        assertEquals(40, new canvasItems().getBMPFromString(context, self.get("icon").getStringvalue()).getWidth());
        assertEquals("Ultimate Live Light", apps.getApplicationNameFromPackage(context, context.getPackageName()));
        // An unknown package is expected to give null rather than throw.
        assertEquals(null, apps.getApplicationNameFromPackage(context, "not.installed"));
    }

    @Test
    public void launchAppsWithAWakeLockReleasedLater() {
        // voiceSearch is a keyword rather than a package and is expected to start the WEB_SEARCH
        // action; the 1000 is how long the wake lock stays held, so it is held right after the
        // call and released only once the main looper has advanced 1000 ms.
        apps.launchApp(context, "voiceSearch", 1000);
        assertEquals("android.speech.action.WEB_SEARCH", shadowOf(context).getNextStartedActivity().getAction());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        apps.launchApp(context, context.getPackageName(), 10);
        assertEquals("com.renvenex.ultimateLiveLight.CordovaApp",
                shadowOf(context).getNextStartedActivity().getComponent().getClassName());

        // A package with no launch intent is expected to show this toast instead of throwing.
        apps.launchApp(context, "not.installed", 10);
        assertEquals("Could not Start Music Player!", ShadowToast.getTextOfLatestToast());

        // Drains the earlier releases, then makes Robolectric throw when a started intent resolves
        // to no activity, so the repeat below checks that the wake lock is still taken and
        // released when starting can fail.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        shadowOf(context).checkActivities(true);
        apps.launchApp(context, "voiceSearch", 1000);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void killBackgroundServicesButGoogleAndAndroid() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<ActivityManager.RunningServiceInfo>();
        // Four services, one per client package; only org.music and net.chat are neither Google
        // nor Android, so 2 of the 4 are expected to be killed.
        for (String client : new String[]{"com.google.maps", "org.music", "com.android.phone", "net.chat"}) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.clientPackage = client;
            info.service = new ComponentName(client, client + ".Service");
            running.add(info);
        }
        shadowOf(manager).setServices(running);
        assertEquals(4, apps.getRunningServices(context).size());
        // The count comes back boxed, and the cast picks assertEquals(long, long) over the
        // ambiguous Object overload.
        assertEquals(2, (int) apps.killBackgroundServices(context));
    }
}
