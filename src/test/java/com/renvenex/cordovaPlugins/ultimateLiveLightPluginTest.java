/*
 * Starts the plugin service and the Cordova activity on a device with a flash, then calls each
 * action through CordovaPage.exec with a JSON array of arguments, as the page does. Each call is
 * checked by its reply or its effect: a saved preference and a started activity, the torch state,
 * the live-view light, and the light activity finishing. The actions run as one sequence on shared
 * state, so later checks depend on earlier calls, such as checkStatus reporting the torch that
 * toggleTorch left on.
 */
package com.renvenex.cordovaPlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.PreferenceManager;

import com.renvenex.TestDevice;
import com.renvenex.plugins.phoneLightActivity;
import com.renvenex.plugins.ultimateLiveLightPluginService;
import com.renvenex.ultimateLiveLight.CordovaApp;

import org.apache.cordova.CordovaPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J3: each action of the page's plugin, called through the Cordova bridge as the page calls it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestDevice.TorchCamera.class)
public class ultimateLiveLightPluginTest {

    @Test
    public void everyActionOfThePage() {
        Application context = RuntimeEnvironment.getApplication();
        TestDevice.withFlash(context);
        // The service is started before any action, and isLightOn is read from it after each
        // toggleLiveView.
        Robolectric.buildService(ultimateLiveLightPluginService.class).create().startCommand(0, 1);
        CordovaApp app = Robolectric.buildActivity(CordovaApp.class).setup().get();
        CordovaPage page = new CordovaPage(app);
        // The reply to "init" is expected to contain this value.
        ultimateLiveLightPlugin.openedFrom = "self";

        assertTrue(page.exec("init", "[]").contains("self"));

        String status = page.exec("checkStatus", "[]");
        assertTrue(status, status.contains("\"torchOn\":false"));

        page.exec("phoneScreen", "[]");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("phoneScreenLaunched", false));
        assertEquals(phoneLightActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The reply ends with " t" when the torch comes on, and TestDevice.torchLit confirms the
        // camera's flash mode is torch.
        assertTrue(page.exec("toggleTorch", "[1]").endsWith(" t"));
        assertTrue(TestDevice.torchLit());

        page.exec("toggleLiveView", "[1]");
        assertTrue(ultimateLiveLightPluginService.isLightOn());
        page.exec("toggleLiveView", "[0]");
        assertFalse(ultimateLiveLightPluginService.isLightOn());
        // An argument of 2 turns the light back on after 0 had turned it off.
        page.exec("toggleLiveView", "[2]");
        assertTrue(ultimateLiveLightPluginService.isLightOn());
        status = page.exec("checkStatus", "[]");
        assertTrue(status, status.contains("\"torchOn\":true") && status.contains("\"liveViewScreenOn\":true"));

        // The light activity is running before "close" is called, so that its finishing can be
        // checked afterwards.
        phoneLightActivity light = Robolectric.buildActivity(phoneLightActivity.class).setup().get();
        page.exec("close", "[]");
        assertTrue(light.isFinishing());

        // An action name the plugin does not know gives a reply naming that action.
        assertTrue(page.exec("fly", "[]").contains("Unknown action: fly"));
    }
}
