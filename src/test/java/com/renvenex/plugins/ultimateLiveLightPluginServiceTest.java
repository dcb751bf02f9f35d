/*
 * Runs ultimateLiveLightPluginService through create and one start command, then drives it as a
 * LiveView accessory would. The tests call startPlugin, press buttons by name, change the screen
 * mode, disconnect and unregister. The service's static LiveViewAdapter keeps the screen mode, the
 * last image and the vibrations it was sent. The tests read these back together with the torch,
 * the shared light flag, started activities and widget images. Button presses toggle, so each
 * assertion depends on the presses before it in the same test.
 */
package com.renvenex.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.renvenex.TestDevice;
import com.renvenex.cordovaPlugins.ultimateLiveLightPlugin;
import com.renvenex.ultimateLiveLight.R;
import com.sonyericsson.extras.liveview.plugins.LiveViewAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * J9: the LiveView plugin on the accessory stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestDevice.TorchCamera.class, TestDevice.WidgetHost.class})
public class ultimateLiveLightPluginServiceTest {

    private Application context;
    private ultimateLiveLightPluginService plugin;
    private LiveViewAdapter accessory;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        TestDevice.withFlash(context);
        plugin = Robolectric.buildService(ultimateLiveLightPluginService.class).create().startCommand(0, 1).get();
        // The adapter is read from a static field only after the start command, as the service is
        // expected to have set it by then.
        accessory = ultimateLiveLightPluginService.mLiveViewAdapter;
    }

    private Intent startedActivity() {
        return shadowOf(context).getNextStartedActivity();
    }

    @Test
    public void startAndStopSetTheWidgets() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int all = widgets.createWidget(MyWidgetProvider.class, R.layout.widget_layout);
        int single = widgets.createWidget(ultimateWidgetSingle.class, R.layout.widget_layout_ultimate_single);
        ImageView liveView = widgets.getViewFor(all).findViewById(R.id.imageView3);
        ImageView ultimate = widgets.getViewFor(single).findViewById(R.id.ultimateWidgetSingle);

        // Connecting is expected to put the accessory in automatic screen mode, send an image,
        // vibrate once and enable the LiveView images on both widgets.
        plugin.startPlugin();
        assertTrue(ultimateLiveLightPluginService.isLiveViewConnected());
        assertEquals(LiveViewAdapter.SCREEN_AUTO, accessory.screenMode);
        assertNotNull(accessory.lastImage);
        assertEquals(1, accessory.vibrations.size());
        assertEquals(R.drawable.widget_liveview_off, shadowOf(liveView.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.widget_ultimate_off, shadowOf(ultimate.getDrawable()).getCreatedFromResId());

        // Up turns the light on, which the all-in-one widget shows as the LiveView on image.
        plugin.button("up", false, false);
        assertEquals(R.drawable.widget_liveview_on, shadowOf(liveView.getDrawable()).getCreatedFromResId());

        // Stopping returns both widgets to their no-LiveView images.
        plugin.stopPlugin();
        assertFalse(ultimateLiveLightPluginService.isLiveViewConnected());
        assertEquals(R.drawable.widget_liveview_disabled, shadowOf(liveView.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.widget_ultimate_off_no_liveview, shadowOf(ultimate.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void buttons() {
        plugin.startPlugin();

        // Up toggles the shared light flag and keeps the accessory screen on while lit, returning
        // it to automatic when off.
        plugin.button("up", false, false);
        assertTrue(ultimateLiveLightPluginService.isLightOn());
        assertEquals(LiveViewAdapter.SCREEN_ON, accessory.screenMode);
        plugin.button("up", false, false);
        assertFalse(ultimateLiveLightPluginService.isLightOn());
        assertEquals(LiveViewAdapter.SCREEN_AUTO, accessory.screenMode);

        // The image shown before pressing right is kept so the test can confirm that a new image
        // is sent when the torch changes.
        Bitmap selector = accessory.lastImage;
        plugin.button("right", false, false);
        assertTrue(TestDevice.torchLit());
        assertNotSame(selector, accessory.lastImage);
        plugin.button("right", false, false);
        assertFalse(TestDevice.torchLit());

        // Left opens the light screen with LiveView recorded as the opener, and a second left
        // finishes the open activity.
        plugin.button("left", false, false);
        assertEquals(phoneLightActivity.class.getName(), startedActivity().getComponent().getClassName());
        assertEquals("LiveView", ultimateLiveLightPlugin.openedFrom);
        // An activity instance must exist for the second press to close it.
        phoneLightActivity light = Robolectric.buildActivity(phoneLightActivity.class).setup().get();
        plugin.button("left", false, false);
        assertTrue(light.isFinishing());

        // Down lights the torch and screen together, opens the light screen and keeps the
        // accessory screen on; a second press turns both off.
        plugin.button("down", false, false);
        assertTrue(TestDevice.torchLit());
        assertEquals(phoneLightActivity.class.getName(), startedActivity().getComponent().getClassName());
        assertEquals(LiveViewAdapter.SCREEN_ON, accessory.screenMode);
        plugin.button("down", false, false);
        assertFalse(TestDevice.torchLit());
        assertFalse(ultimateLiveLightPluginService.isLightOn());
    }

    @Test
    public void selectFollowsButtonClickPrefAndFeedbackEnabled() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        plugin.startPlugin();

        // With no buttonClickPref saved, select turns the screen light on.
        plugin.button("select", false, false);
        assertTrue(ultimateLiveLightPluginService.isLightOn());

        // Value "0" makes select toggle the torch.
        prefs.edit().putString("buttonClickPref", "0").commit();
        plugin.button("select", false, false);
        assertTrue(TestDevice.torchLit());

        int vibrations = accessory.vibrations.size();
        // With value "2" the press is expected to turn the lit torch off and add two vibrations.
        prefs.edit().putString("buttonClickPref", "2").commit();
        plugin.button("select", false, false);
        assertFalse(TestDevice.torchLit());
        assertEquals(vibrations + 2, accessory.vibrations.size());

        // With feedbackEnabled false, select still toggles the torch but sends no vibration, so
        // the count stays at the earlier total.
        prefs.edit().putBoolean("feedbackEnabled", false).commit();
        plugin.button("select", false, false);
        assertTrue(TestDevice.torchLit());
        assertEquals(vibrations + 2, accessory.vibrations.size());
    }

    @Test
    public void screenModeDisconnectAndUnregister() throws Exception {
        plugin.startPlugin();
        // Screen mode 1 then 0 is reported, and the torch can still be lit afterwards.
        plugin.screenMode(1);
        plugin.screenMode(0);

        plugin.button("right", false, false);
        assertTrue(TestDevice.torchLit());
        // A disconnect with a null component name is expected to turn the lit torch off.
        plugin.onServiceDisconnectedExtended(null);
        assertFalse(TestDevice.torchLit());

        // Unregistering marks the accessory as no longer connected.
        plugin.onUnregistered();
        assertFalse(ultimateLiveLightPluginService.isLiveViewConnected());
    }
}
