/*
 * Runs a one-button home-screen widget whose button toggles the torch, opens phoneLightActivity
 * and toggles the live light through ultimateLiveLightPluginService. onUpdate rebuilds every
 * placed instance and points the button at an "ultimate" broadcast sent back to this same class,
 * which onReceive handles. The static enableLiveView and disableLiveView methods change only the
 * button image on all instances; onUpdate calls disableLiveView when the service reports no
 * LiveView connection. The static remoteViews field is overwritten by each of these methods and
 * carries no state between calls.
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

import com.renvenex.ultimateLiveLight.R;

public class ultimateWidgetSingle extends AppWidgetProvider {

	public static final String PREFS_NAME = "com.renvenex.lunchtimetimer";
	private static final String ACTION_CLICK = "ACTION_CLICK";
	private static RemoteViews remoteViews;
	private static RemoteViews remoteViews1;

	/**
	 * The system makes a new provider instance for each broadcast, so instance fields such as cam
	 * do not persist from one click to the next.
	 */
	private cameraFunctions cam = new cameraFunctions();
	private int allWidgetIds;
	static Context myContext;
	private ComponentName thisWidget;
	private AppWidgetManager myAppWidgetManager;
	public Camera mCamera;
	private boolean torchEnabled = false;
	private ultimateLiveLightVars myVars = new ultimateLiveLightVars();

	/**
	 * Changes the image of every placed instance of this provider, not of one widget id, so all
	 * copies show the "off" image. The partial update keeps their click handler.
	 */
	public static void enableLiveView(Context ctxt) {


		remoteViews = new RemoteViews(ctxt.getPackageName(),
				R.layout.widget_layout_ultimate_single);
		remoteViews.setImageViewResource(R.id.ultimateWidgetSingle,
				R.drawable.widget_ultimate_off);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctxt);
		ComponentName thisAppWidget = new ComponentName(ctxt.getPackageName(),
				ultimateWidgetSingle.class.getName());
		appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisAppWidget), remoteViews);


	}

	/**
	 * Same as enableLiveView, but shows the image used when no LiveView device is connected.
	 */
	public static void disableLiveView(Context ctxt) {

		remoteViews = new RemoteViews(ctxt.getPackageName(),
				R.layout.widget_layout_ultimate_single);
		remoteViews.setImageViewResource(R.id.ultimateWidgetSingle,
				R.drawable.widget_ultimate_off_no_liveview);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctxt);
		ComponentName thisAppWidget = new ComponentName(ctxt.getPackageName(),
				ultimateWidgetSingle.class.getName());
		appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisAppWidget), remoteViews);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		myContext = context;

		myAppWidgetManager = appWidgetManager;
		thisWidget = new ComponentName(context, ultimateWidgetSingle.class);
		// The loop uses every id the manager knows for this provider, not just the appWidgetIds
		// passed in, so every instance is rebuilt on any update.
		int[] allWidgetIds = myAppWidgetManager.getAppWidgetIds(thisWidget);
		for (int widgetId : allWidgetIds) {
			remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_ultimate_single);

			// Register an onClickListener
			Intent intent = new Intent(context, ultimateWidgetSingle.class);

			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
			intent.setAction("ultimate");
			// Request code 0 and the same action give each instance one shared PendingIntent;
			// FLAG_UPDATE_CURRENT replaces its extras with those from the latest pass.
			PendingIntent pendingUltimateIntent = PendingIntent.getBroadcast(context,
					0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.ultimateWidgetSingle,
					pendingUltimateIntent);

			// A full update replaces the whole view for that id, so the image goes back to the
			// layout's default image.
			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}

		// Runs after the loop above, whose full updates would replace the image again.
		if (!ultimateLiveLightPluginService.isLiveViewConnected()) {
			disableLiveView(context);
		}
	}

	@Override
	public void onReceive(Context ctxt, Intent intent) {

		// Every intent, including the system's update broadcasts, still reaches super.onReceive
		// below, which dispatches to onUpdate.
		if ("ultimate".equals(intent.getAction())) {
			cam.toggleTorch(ctxt, getClass().getName());
			Intent i = new Intent(ctxt, phoneLightActivity.class);
			// A receiver's context is not an Activity, so the start needs NEW_TASK.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctxt.startActivity(i);

			// Any exception from the service is ignored, so the torch toggle and activity start
			// still take effect and super.onReceive still runs.
			try {
				ultimateLiveLightPluginService.toggleLiveLight();
			} catch (Exception e) {}

		}

		super.onReceive(ctxt, intent);
	}

}
