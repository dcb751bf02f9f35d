/*
 * Home-screen widget without LiveView controls. onUpdate binds three image views on every instance
 * to broadcasts back to this provider, with the actions phoneTorch, phoneScreen and ultimate.
 * onReceive flips the torch through cam, opens phoneLightActivity, or does both, then hands the
 * intent to the base class.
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

public class ultimateWidgetNoLiveView extends AppWidgetProvider{
	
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
		// The provider looks up every id of this widget class, so it rebinds all instances and not
		// just the appWidgetIds passed in.
		thisWidget = new ComponentName(context, ultimateWidgetNoLiveView.class);
		// get all ids
		int[] allWidgetIds = myAppWidgetManager.getAppWidgetIds(thisWidget);
		for (int widgetId : allWidgetIds) {
			 
			remoteViews = new RemoteViews(context.getPackageName(),
		        R.layout.widget_layout_no_liveview);
		    
	        // One Intent is reused for all three buttons, with its action changed before each
	        // getBroadcast call.
	        Intent intent = new Intent(context, ultimateWidgetNoLiveView.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, 
					appWidgetIds);
			intent.setAction("phoneTorch");
            // All three use request code 0, but their actions differ, so the system keeps three
            // distinct PendingIntents and FLAG_UPDATE_CURRENT does not merge them.
            PendingIntent pendingTorchIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.imageView1, pendingTorchIntent);
			    
			intent.setAction("phoneScreen");
            pendingTorchIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.imageView2, pendingTorchIntent);
			    
			intent.setAction("ultimate");
            pendingTorchIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.imageView4, pendingTorchIntent);

            myAppWidgetManager.updateAppWidget(widgetId, remoteViews);
		}
	}

    @Override
    public void onReceive(Context ctxt, Intent intent){
    	// The system creates a new provider instance for each broadcast, so cam and the other
    	// instance fields do not carry state from one click to the next.
    	if("phoneTorch".equals(intent.getAction())){
    		cam.toggleTorch(ctxt, this.getClass().getName());
    	}
        else if("phoneScreen".equals(intent.getAction())){
        	Intent i = new Intent(ctxt, phoneLightActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctxt.startActivity(i);
        }

        else if("ultimate".equals(intent.getAction())){
    		cam.toggleTorch(ctxt, this.getClass().getName());
        	Intent i = new Intent(ctxt, phoneLightActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctxt.startActivity(i);
        }

        
    	// Called last so the standard widget broadcasts still reach onUpdate; the custom actions
    	// are ignored by the base class.
    	super.onReceive(ctxt, intent);
    }
}
