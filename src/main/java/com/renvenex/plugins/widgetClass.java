/*
 * Provides the logic for a three-button widget: torch, phone screen and "ultimate". The layout
 * comes in as the resource id num. Both methods take extra parameters, so they overload
 * AppWidgetProvider's callbacks rather than override them. They run only when code calls them
 * directly, and the system's own broadcasts reach the inherited versions. onUpdate links
 * imageView1, imageView2 and imageView4 to the actions "phoneTorch", "phoneScreen" and "ultimate"
 * on this class. onReceive handles each action, and for the torch it also redraws the torch image
 * on every instance.
 */
package com.renvenex.plugins;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.RemoteViews;

import com.renvenex.ultimateLiveLight.CordovaApp;
import com.renvenex.ultimateLiveLight.R;

public class widgetClass extends AppWidgetProvider {

	public static final String PREFS_NAME = "com.renvenex.lunchtimetimer";
	private static final String ACTION_CLICK = "ACTION_CLICK";
	private static RemoteViews remoteViews;
	private static RemoteViews remoteViews1;

	private cameraFunctions cam = new cameraFunctions();
	private int allWidgetIds;
	static Context myContext;
	private ComponentName thisWidget;
	private AppWidgetManager myAppWidgetManager;
	public Camera mCamera;
	private boolean torchEnabled = false;

	/**
	 * num is a layout resource id applied to every instance, and it must contain imageView1,
	 * imageView2 and imageView4.
	 */
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds, int num, Class<ultimateWidgetTorchLight> t) {

		myContext = context;
		myAppWidgetManager = appWidgetManager;
		thisWidget = new ComponentName(context, widgetClass.class);
		int[] allWidgetIds = myAppWidgetManager.getAppWidgetIds(thisWidget);
		for (int widgetId : allWidgetIds) {
			remoteViews = new RemoteViews(context.getPackageName(), num);

			Intent intent = new Intent(context, widgetClass.class);
			// One Intent object is reused. Its action is changed before each getBroadcast call,
			// and because the three actions differ, the three buttons get separate PendingIntents
			// even though all use request code 0.
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
			intent.setAction("phoneTorch");
			PendingIntent pendingTorchIntent = PendingIntent.getBroadcast(
					context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.imageView1,
					pendingTorchIntent);

			intent.setAction("phoneScreen");
			PendingIntent pendingScreenIntent = PendingIntent.getBroadcast(
					context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.imageView2,
					pendingScreenIntent);

			intent.setAction("ultimate");
			PendingIntent pendingUltimateIntent = PendingIntent.getBroadcast(context,
					0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.imageView4,
					pendingUltimateIntent);

			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}
	}

	/**
	 * num should be the layout used in onUpdate. The torch image changes on every widgetClass
	 * instance.
	 */
	public void onReceive(Context ctxt, Intent intent, int num) {
		if ("phoneTorch".equals(intent.getAction())) {
			cam.toggleTorch(ctxt, getClass().getName());

			// The image is chosen after the toggle, so it shows the new state. If the torch was
			// off, a click turns it on, isMbTorchEnabled is true, and widget_phone_torch_on is
			// shown.
			if (cam.isMbTorchEnabled()) {
				remoteViews = new RemoteViews(ctxt.getPackageName(), num);
				remoteViews.setImageViewResource(R.id.imageView1,
						R.drawable.widget_phone_torch_on);
				AppWidgetManager appWidgetManager = AppWidgetManager
						.getInstance(ctxt);
				ComponentName thisAppWidget = new ComponentName(
						ctxt.getPackageName(), widgetClass.class.getName());
				// The partial update changes only imageView1 and keeps the click handlers set in
				// onUpdate.
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisAppWidget), remoteViews);
			} else {
				remoteViews = new RemoteViews(ctxt.getPackageName(), num);
				remoteViews.setImageViewResource(R.id.imageView1,
						R.drawable.widget_phone_torch_off);
				AppWidgetManager appWidgetManager = AppWidgetManager
						.getInstance(ctxt);
				ComponentName thisAppWidget = new ComponentName(
						ctxt.getPackageName(), widgetClass.class.getName());
				appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisAppWidget), remoteViews);
			}
		} else if ("phoneScreen".equals(intent.getAction())) {

			Intent LaunchIntent = new Intent(Intent.ACTION_MAIN, null);
			LaunchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			// The activity is named by literal package and class strings, so these must match the
			// manifest entry.
			ComponentName cn = new ComponentName("com.renvenex.ultimateLiveLight",
					"com.renvenex.plugins.phoneLightActivity");
			LaunchIntent.setComponent(cn);
			LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctxt.startActivity(LaunchIntent);
		} else if ("ultimate".equals(intent.getAction())) {
			cam.toggleTorch(ctxt, getClass().getName());
			// openWindow starts the activity through CordovaApp.activityMain, so CordovaApp must
			// have been created before in this process.
			CordovaApp.openWindow(ctxt, "widget");
		} else {
			// Unlike the other providers, this one passes an intent to the base class only when
			// none of the three actions matches.
			super.onReceive(ctxt, intent);
		}
	}

}
