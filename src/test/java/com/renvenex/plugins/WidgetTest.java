/*
 * Drives each home-screen widget provider through Robolectric's ShadowAppWidgetManager. A widget
 * is created from its layout, then TestDevice.tap sends a named button action to the provider. The
 * test then reads back which drawable each ImageView was set from and which activity was started.
 * Setup gives the device a flash and makes every update rebuild the views, so an image or click
 * handler that a later update does not set again is lost. The torch state is read from
 * TestDevice.torchLit, and the providers reach the camera and widget host registered in @Config.
 */
package com.renvenex.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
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

/**
 * J8: the home-screen widgets, each button tapped as the launcher sends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestDevice.TorchCamera.class, TestDevice.WidgetHost.class})
public class WidgetTest {

    private Application context;
    // Shadow of the app's AppWidgetManager; each test creates its widgets here and reads their
    // current views back.
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        TestDevice.withFlash(context);
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        // As on a launcher, a full update replaces a widget's views.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
    }

    // Compares images by the drawable resource id Robolectric records for the ImageView in the
    // widget's current views, so no bitmaps are needed.
    private int drawableOf(int widgetId, int viewId) {
        ImageView view = widgets.getViewFor(widgetId).findViewById(viewId);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    // Pops the next queued started activity, so each call consumes one start and checks must
    // follow the order in which activities were launched.
    private Intent nextStarted() {
        return shadowOf(context).getNextStartedActivity();
    }

    // Consumes one started intent and expects it to target phoneLightActivity.
    private void assertLightScreenStarted() {
        assertEquals(phoneLightActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void myWidgetProviderButtons() {
        int id = widgets.createWidget(MyWidgetProvider.class, R.layout.widget_layout);
        // Before LiveView is enabled, both LiveView buttons are expected to show their disabled
        // images.
        assertEquals(R.drawable.widget_liveview_disabled, drawableOf(id, R.id.imageView3));
        assertEquals(R.drawable.widget_ultimate_liveview_disabled, drawableOf(id, R.id.imageView4));

        TestDevice.tap(context, MyWidgetProvider.class, "phoneTorch");
        assertTrue(TestDevice.torchLit());
        assertEquals(R.drawable.widget_phone_torch_on, drawableOf(id, R.id.imageView1));
        // enableLiveView causes a full update that recreates the views, so the torch image staying
        // on shows that the update redraws it from the torch state.
        MyWidgetProvider.enableLiveView(context);
        assertEquals(R.drawable.widget_phone_torch_on, drawableOf(id, R.id.imageView1));
        // The click handler must also be attached again in that update, or the recreated button
        // would stop responding.
        assertTrue(widgets.getViewFor(id).findViewById(R.id.imageView1).hasOnClickListeners());

        TestDevice.tap(context, MyWidgetProvider.class, "phoneScreen");
        assertLightScreenStarted();

        // Once LiveView is enabled, its button is expected to move from the disabled image to the
        // off image when tapped.
        TestDevice.tap(context, MyWidgetProvider.class, "liveView");
        assertEquals(R.drawable.widget_liveview_off, drawableOf(id, R.id.imageView3));

        // The torch is still lit from the first tap, so the combined button is expected to turn it
        // off and also open the light screen.
        TestDevice.tap(context, MyWidgetProvider.class, "ultimate");
        assertFalse(TestDevice.torchLit());
        assertEquals(R.drawable.widget_phone_torch_off, drawableOf(id, R.id.imageView1));
        assertLightScreenStarted();
    }

    @Test
    public void singleWidgetLightsTorchAndScreen() {
        int id = widgets.createWidget(ultimateWidgetSingle.class, R.layout.widget_layout_ultimate_single);
        // Without LiveView the single button shows its no-LiveView image; enableLiveView switches
        // it to the plain off image.
        assertEquals(R.drawable.widget_ultimate_off_no_liveview, drawableOf(id, R.id.ultimateWidgetSingle));
        ultimateWidgetSingle.enableLiveView(context);
        assertEquals(R.drawable.widget_ultimate_off, drawableOf(id, R.id.ultimateWidgetSingle));
        assertTrue(widgets.getViewFor(id).findViewById(R.id.ultimateWidgetSingle).hasOnClickListeners());

        // One tap on the single widget is expected both to light the torch and to start the light
        // screen.
        TestDevice.tap(context, ultimateWidgetSingle.class, "ultimate");
        assertTrue(TestDevice.torchLit());
        assertLightScreenStarted();
    }

    @Test
    public void noLiveViewWidgetButtons() {
        int id = widgets.createWidget(ultimateWidgetNoLiveView.class, R.layout.widget_layout_no_liveview);

        TestDevice.tap(context, ultimateWidgetNoLiveView.class, "phoneTorch");
        assertTrue(TestDevice.torchLit());
        assertEquals(R.drawable.widget_phone_torch_on, drawableOf(id, R.id.imageView1));

        TestDevice.tap(context, ultimateWidgetNoLiveView.class, "phoneScreen");
        assertLightScreenStarted();

        // The torch is lit from the first tap, so this tap turns it off, yet the light screen is
        // still expected to open.
        TestDevice.tap(context, ultimateWidgetNoLiveView.class, "ultimate");
        assertFalse(TestDevice.torchLit());
        assertLightScreenStarted();
    }

    @Test
    public void torchWidgetTogglesTheTorch() {
        int id = widgets.createWidget(ultimateWidgetTorchLight.class, R.layout.widget_layout_torch);

        TestDevice.tap(context, ultimateWidgetTorchLight.class, "phoneTorch");
        assertTrue(TestDevice.torchLit());
        assertEquals(R.drawable.widget_phone_torch_on, drawableOf(id, R.id.imageView1));

        // A second tap on the same action toggles the torch back, and the widget image follows it.
        TestDevice.tap(context, ultimateWidgetTorchLight.class, "phoneTorch");
        assertFalse(TestDevice.torchLit());
        assertEquals(R.drawable.widget_phone_torch_off, drawableOf(id, R.id.imageView1));
    }

    @Test
    public void phoneScreenWidgetOpensTheLight() {
        // No widget id is kept, because only the started activity is checked.
        widgets.createWidget(ultimateWidgetPhoneScreen.class, R.layout.widget_layout_phonescreen);

        TestDevice.tap(context, ultimateWidgetPhoneScreen.class, "phoneScreen");
        assertLightScreenStarted();
    }

    @Test
    public void widgetClassCalledDirectly() {
        // widgetClass is driven through its three-argument onReceive, which is given the layout to
        // update directly, here the torch layout.
        widgetClass widget = new widgetClass();
        widget.onReceive(context, new Intent("phoneTorch"), R.layout.widget_layout_torch);
        assertTrue(TestDevice.torchLit());

        widget.onReceive(context, new Intent("phoneScreen"), R.layout.widget_layout_torch);
        assertLightScreenStarted();
    }
}
