/*
 * Checks the Cordova activity and the static helpers of ultimateLiveLightVars from the app side.
 * The checks cover volume keys, JavaScript sent to the page, opening and closing
 * phoneLightActivity, and the paused and closed flags kept in default preferences. Each test
 * starts with a set-up CordovaApp and a CordovaPage built on it, whose poll shows the script the
 * app queued. Started activities are taken one at a time from the application shadow, so their
 * order must match the calls.
 */
package com.renvenex.ultimateLiveLight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.renvenex.TestDevice;
import com.renvenex.cordovaPlugins.ultimateLiveLightPlugin;
import com.renvenex.plugins.phoneLightActivity;
import com.renvenex.plugins.ultimateLiveLightVars;

import org.apache.cordova.CordovaPage;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * J2 volume keys, J4 status to the page, J6 opening and closing the light screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestDevice.TorchCamera.class)
public class CordovaAppTest {

    private Application context;
    private ActivityController<CordovaApp> controller;
    private CordovaApp app;
    private CordovaPage page;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        TestDevice.withFlash(context);
        controller = Robolectric.buildActivity(CordovaApp.class).setup();
        app = controller.get();
        // The page wraps this app instance, and poll returns the script queued for it.
        page = new CordovaPage(app);
    }

    private String startedActivity() {
        return shadowOf(context).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void volumeUpTogglesTheTorchAndVolumeDownOpensTheLight() {
        // Volume up is consumed and toggles the torch on each press.
        assertTrue(app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(TestDevice.torchLit());
        assertTrue(app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(TestDevice.torchLit());

        // Volume down opens the light screen, and pausing the app afterwards is expected not to
        // finish it.
        assertTrue(app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(phoneLightActivity.class.getName(), startedActivity());
        controller.pause();
        assertFalse(app.isFinishing());

        // Written with its full name because it shares its simple name with the CordovaApp in this
        // package.
        ActivityController<com.renvenex.ultimateLiveLightPlugin.CordovaApp> other =
                Robolectric.buildActivity(com.renvenex.ultimateLiveLightPlugin.CordovaApp.class).setup();
        assertTrue(other.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        other.pause();
        assertFalse(other.get().isFinishing());
    }

    @Test
    public void statusReachesThePage() {
        // updateJSStatus is expected to queue a checkStatus call, while sendUpdate and sendJS
        // queue their own fixed scripts; contains allows poll to return more than that one line.
        new ultimateLiveLightVars().updateJSStatus(context);
        assertTrue(page.poll().contains("window.checkStatus('hi there');"));

        CordovaApp.sendUpdate();
        assertTrue(page.poll().contains("window.plugins.ultimateLiveLight.update('data');"));

        app.sendJS();
        assertTrue(page.poll().contains("alert('I work')"));
    }

    @Test
    public void lightScreenOpensAndClosesFromEverywhere() {
        // openWindow records where the light screen was opened from before starting it.
        CordovaApp.openWindow(context, "widget");
        assertEquals("widget", ultimateLiveLightPlugin.openedFrom);
        assertEquals(phoneLightActivity.class.getName(), startedActivity());

        phoneLightActivity light = Robolectric.buildActivity(phoneLightActivity.class).setup().get();
        // closeWindow is static, finishes the open light screen and resets the opener to "self".
        CordovaApp.closeWindow();
        assertEquals("self", ultimateLiveLightPlugin.openedFrom);
        assertTrue(light.isFinishing());

        ultimateLiveLightVars vars = new ultimateLiveLightVars();
        ultimateLiveLightVars.openPhoneLight(context);
        assertEquals(phoneLightActivity.class.getName(), startedActivity());

        // Asking for the screen light on sets the shared flag and starts the activity.
        vars.togglePhoneScreenLight(true, context);
        assertTrue(ultimateLiveLightVars.isPhoneScreenLightOn);
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(phoneLightActivity.class.getName(), started.getComponent().getClassName());

        light = Robolectric.buildActivity(phoneLightActivity.class).setup().get();
        // The form taking an activity turns the flag off and finishes that activity.
        vars.togglePhoneScreenLight(light);
        assertFalse(ultimateLiveLightVars.isPhoneScreenLightOn);
        assertTrue(light.isFinishing());

        light = Robolectric.buildActivity(phoneLightActivity.class).setup().get();
        // closePhoneLight is given no activity, yet the open light screen is expected to finish.
        vars.closePhoneLight();
        assertTrue(light.isFinishing());
    }

    @Test
    public void appFlags() {
        ultimateLiveLightVars vars = new ultimateLiveLightVars();
        // The getBoolean defaults are the opposite of the expected values, so a missing appPaused
        // key would fail both checks.
        vars.pauseApp(context);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("appPaused", false));
        vars.activateApp(context);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("appPaused", true));

        // The app starts out not closed, and setAppClosed changes that.
        assertFalse(vars.isAppClosed(context));
        vars.setAppClosed(context);
        assertTrue(vars.isAppClosed(context));
    }

    @Test
    public void stayingOpenWhileTheLightScreenIsUp() {
        // With phoneScreenLaunched saved as true, pausing the app is expected to keep it open.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("phoneScreenLaunched", true).commit();
        controller.pause();
        assertFalse(app.isFinishing());
    }
}
