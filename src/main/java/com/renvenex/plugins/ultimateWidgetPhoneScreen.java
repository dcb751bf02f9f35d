/*
 * Single-button home-screen widget. onUpdate binds imageView2 on every instance to a phoneScreen
 * broadcast back to this provider; onReceive opens phoneLightActivity for that action and passes
 * every intent on to the base class.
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

public class ultimateWidgetPhoneScreen extends AppWidgetProvider{
	
	public static final String PREFS_NAME = "com.renvenex.lunchtimetimer";
	private static final String ACTION_CLICK = "ACTION_CLICK";
	private AppWidgetManager myAppWidgetManager;
	private ComponentName thisWidget;
	private int allWidgetIds;
	private static RemoteViews remoteViews, remoteViews1;
	static Context myContext;
    public Camera mCamera;
    private cameraFunctions cam = new cameraFunctions();
    private boolean torchEnabled = false;
	private ultimateLiveLightVars myVars = new ultimateLiveLightVars();	

    @Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, 
			int[] appWidgetIds) {
        myContext = context;
		myAppWidgetManager = appWidgetManager;
		thisWidget = new ComponentName(context, ultimateWidgetPhoneScreen.class);
		// get all ids
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		for (int widgetId : allWidgetIds) {
			remoteViews = new RemoteViews(context.getPackageName(),
			        R.layout.widget_layout_phonescreen);
			    
	        Intent intent = new Intent(context, ultimateWidgetPhoneScreen.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, 
					appWidgetIds);
			
			intent.setAction("phoneScreen");
            // FLAG_UPDATE_CURRENT keeps the existing PendingIntent but replaces its extras with
            // the latest appWidgetIds.
            PendingIntent pendingScreenIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.imageView2, pendingScreenIntent);

            myAppWidgetManager.updateAppWidget(widgetId, remoteViews);
		}
	}

    @Override
    public void onReceive(Context ctxt, Intent intent){
         if("phoneScreen".equals(intent.getAction())){
        	Intent i = new Intent(ctxt, phoneLightActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NEW_TASK is needed because a receiver's context is not an Activity.
            ctxt.startActivity(i);
        }
        // Lets the base class route the standard widget broadcasts to onUpdate.
        super.onReceive(ctxt, intent);
    }
}
