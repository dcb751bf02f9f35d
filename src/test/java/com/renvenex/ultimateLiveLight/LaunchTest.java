/*
 * Launches the app the way the home screen would and checks that CordovaApp comes up showing the
 * page over the lock screen, then prints a one-line summary of the screen. The preference is
 * seeded first, the activity is built from the launcher intent and brought to resumed, and
 * CordovaPage then drives the page load that the WebView would do. The window flags, the loaded
 * URL and CordovaApp's static paused and activityMain fields are read and asserted. Pausing last
 * checks that the activity finishes rather than staying in the background.
 */
package com.renvenex.ultimateLiveLight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import org.apache.cordova.CordovaPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * J1: the launcher starts CordovaApp. Also the README's start command: it prints what is on
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensThePageOverTheLockScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // Seeded as true so that reading false at the end shows the launch cleared it; the default
        // of true in that later read also fails the test if the key is missing.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("phoneScreenLaunched", true).commit();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() runs create, start, postCreate, resume and visible, so the activity is fully
        // resumed and its window flags are set before they are read.
        ActivityController<CordovaApp> controller = Robolectric.buildActivity(CordovaApp.class, launch).setup();
        CordovaApp app = controller.get();
        // Must come after setup, since CordovaPage reads the activity's appView and fires the
        // page-started and page-finished callbacks that Robolectric's WebView never fires.
        CordovaPage page = new CordovaPage(app);

        int flags = app.getWindow().getAttributes().flags;
        String url = shadowOf(page.view).getLastLoadedUrl();
        System.out.println("On screen: " + app.getClass().getName() + " showing " + url
                + (CordovaApp.paused ? ", paused" : ", resumed")
                + ((flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0 ? ", over the lock screen" : "")
                + ((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0 ? ", screen kept on" : ""));

        assertEquals(CordovaPage.PAGE, url);
        assertFalse(CordovaApp.paused);
        assertEquals(app, CordovaApp.activityMain);
        int wanted = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        // Masking with wanted ignores any other window flags; the result equals wanted only when
        // all four bits are set.
        assertEquals(wanted, flags & wanted);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("phoneScreenLaunched", true));

        controller.pause();
        assertTrue(CordovaApp.paused);
        assertTrue(app.isFinishing());
    }
}
