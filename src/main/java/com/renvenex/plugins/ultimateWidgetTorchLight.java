/*
 * Runs a single-button torch widget. onUpdate gives every placed instance the torch layout and
 * links imageView1 to a "phoneTorch" broadcast sent back to this class. When that broadcast
 * arrives, onReceive toggles the torch through cameraFunctions. A click does not change the image,
 * which stays as the layout sets it.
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

public class ultimateWidgetTorchLight extends AppWidgetProvider {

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
	private ultimateLiveLightVars myVars = new ultimateLiveLightVars();


	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		myContext = context;
		myAppWidgetManager = appWidgetManager;
		thisWidget = new ComponentName(context, ultimateWidgetTorchLight.class);
		// Rebuilds all instances of this provider, not only the ids passed in.
		int[] allWidgetIds = myAppWidgetManager.getAppWidgetIds(thisWidget);
		for (int widgetId : allWidgetIds) {
			remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout_torch);

			// Register an onClickListener
			Intent intent = new Intent(context, ultimateWidgetTorchLight.class);

			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
			intent.setAction("phoneTorch");
			// With request code 0 and one action, all instances share one PendingIntent, and each
			// loop pass refreshes its extras.
			PendingIntent pendingTorchIntent = PendingIntent.getBroadcast(
					context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.imageView1,
					pendingTorchIntent);

			// Instruct the widget manager to update the widget
			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}
	}

	@Override
	public void onReceive(Context ctxt, Intent intent) {
		// Every other action only goes to super.onReceive, which turns update broadcasts into
		// onUpdate calls.
		if ("phoneTorch".equals(intent.getAction())) {
			cam.toggleTorch(ctxt, getClass().getName());
		}

		super.onReceive(ctxt, intent);
	}

}
