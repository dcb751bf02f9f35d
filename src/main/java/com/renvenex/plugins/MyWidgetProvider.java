/*
 * Runs a home-screen widget with four image buttons whose clicks come back to this provider as
 * broadcasts. onUpdate attaches a PendingIntent with its own action string to each button.
 * onReceive routes those actions to the torch toggle in cameraFunctions, the phone light activity
 * and the live view toggle in ultimateLiveLightPluginService, and hands any other broadcast to the
 * base class, which calls onUpdate. The static helpers redraw single images on every placed
 * instance through partial updates and need only a Context; each rebuilds the shared static
 * remoteViews field before using it.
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

public class MyWidgetProvider extends AppWidgetProvider 
{	
    private AppWidgetManager myAppWidgetManager;
    private ComponentName thisWidget;
	static Context myContext;
	private int allWidgetIds;
	public Camera mCamera; 
	/**
	 * Toggles go through this object, but the torch flag and camera it reads are static fields of
	 * ultimateLiveLightVars, so a fresh provider instance still sees the current torch state.
	 */
	private cameraFunctions cam = new cameraFunctions();
	private boolean torchEnabled = false;
	private ultimateLiveLightVars myVars = new ultimateLiveLightVars();
	/**
	 * Shared by onUpdate and the static image helpers; each use starts with a new RemoteViews, so
	 * no earlier settings carry over.
	 */
	private static RemoteViews remoteViews, remoteViews1;
	
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

    	myContext = context;
    	
    	// Get all ids
    	myAppWidgetManager = appWidgetManager;
        thisWidget = new ComponentName(context, MyWidgetProvider.class);
        // The ids come from the manager for this provider class, so every placed instance is
        // rebuilt, not only those passed in appWidgetIds.
        int[] allWidgetIds  = myAppWidgetManager.getAppWidgetIds(thisWidget);

        for (int widgetId : allWidgetIds) {
        	
        	// set on click listeners for each button widget
        	
            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.widget_layout);

            
            // Call the phone torch on click
            Intent intent = new Intent(context, MyWidgetProvider.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            intent.setAction("phoneTorch");
            // All four PendingIntents use request code 0 and the same target class; they stay
            // distinct only because their actions differ, and FLAG_UPDATE_CURRENT makes a later
            // update replace the extras of the matching one.
            PendingIntent pendingTorchIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            
            remoteViews.setOnClickPendingIntent(R.id.imageView1, pendingTorchIntent);
            
            
            // Call the phone screen on click
            intent.setAction("phoneScreen");
            pendingTorchIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            
            remoteViews.setOnClickPendingIntent(R.id.imageView2, pendingTorchIntent);
            
            
            // Call the live view
            intent.setAction("liveView");
            PendingIntent pendingLiveViewIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            
            remoteViews.setOnClickPendingIntent(R.id.imageView3, pendingLiveViewIntent);
            
            // Toggle torch, phone screen and live view together
            intent.setAction("ultimate");
            PendingIntent pendingUltimateIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            
            remoteViews.setOnClickPendingIntent(R.id.imageView4, pendingUltimateIntent);
            
            // Full update for this one instance: the click handlers are set, and the images come
            // from the layout's defaults.
            myAppWidgetManager.updateAppWidget(widgetId, remoteViews);
            
        }
        
    	// Show the live view buttons as disabled while live view isn't connected, after the full
    	// updates above, which would replace the images again
    	if(ultimateLiveLightPluginService.isLiveViewConnected() != true) {
    		disableLiveView(context);    		
    	}
    }

    /**
     * Shows the live view and combined buttons in their idle images. The update goes to every
     * instance of this provider; being partial, it keeps their click handlers and other images.
     */
    public static void enableLiveView(Context ctxt)
    {
		remoteViews = new RemoteViews(ctxt.getPackageName(), R.layout.widget_layout);
				
		remoteViews.setImageViewResource(R.id.imageView3, R.drawable.widget_liveview_off);	
		remoteViews.setImageViewResource(R.id.imageView4, R.drawable.widget_ultimate_off);	

		AppWidgetManager manager = AppWidgetManager.getInstance(ctxt);		
		ComponentName thisAppWidget = new ComponentName(ctxt.getPackageName(), MyWidgetProvider.class.getName());
		manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisAppWidget), remoteViews);

    }
    
    /**
     * Counterpart of enableLiveView: puts imageView3 and imageView4 in their disabled images on
     * every instance of this provider, leaving the torch and screen buttons and all click handlers
     * as they are.
     */
    public static void disableLiveView(Context ctxt)
    {
		remoteViews = new RemoteViews(ctxt.getPackageName(), R.layout.widget_layout);
				
		remoteViews.setImageViewResource(R.id.imageView3, R.drawable.widget_liveview_disabled);	
		remoteViews.setImageViewResource(R.id.imageView4, R.drawable.widget_ultimate_liveview_disabled);	

		AppWidgetManager manager = AppWidgetManager.getInstance(ctxt);		
		ComponentName thisAppWidget = new ComponentName(ctxt.getPackageName(), MyWidgetProvider.class.getName());
		manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisAppWidget), remoteViews);

    }
    
	/**
	 * Sets only imageView1 on this provider's instances to the torch on or off image; the other
	 * widget providers are untouched, unlike cameraFunctions.updateTorchImage. A null state throws
	 * when unboxed, and nothing here catches it.
	 */
	public static void updateTorchImage(Context ctxt, Boolean state){
		
		if (state) {
			
			remoteViews = new RemoteViews(ctxt.getPackageName(), R.layout.widget_layout);
					
			remoteViews.setImageViewResource(R.id.imageView1, R.drawable.widget_phone_torch_on);
	
			AppWidgetManager manager = AppWidgetManager.getInstance(ctxt);		
			ComponentName thisAppWidget = new ComponentName(ctxt.getPackageName(), MyWidgetProvider.class.getName());
			manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisAppWidget), remoteViews);
			
			
		} else {
			remoteViews = new RemoteViews(ctxt.getPackageName(), R.layout.widget_layout);
					
			remoteViews.setImageViewResource(R.id.imageView1, R.drawable.widget_phone_torch_off);
	
			AppWidgetManager manager = AppWidgetManager.getInstance(ctxt);		
			ComponentName thisAppWidget = new ComponentName(ctxt.getPackageName(), MyWidgetProvider.class.getName());
			manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisAppWidget), remoteViews);

		}
	}
	
	/**
	 * Sets imageView3 to the live view on or off image on every instance. Any exception, including
	 * the one from unboxing a null state, is swallowed, and the images then stay as they were.
	 */
	public static void updateLiveViewImage(Context ctxt, Boolean state){
		
		try {
			
			if (state) {
				
				remoteViews = new RemoteViews(ctxt.getPackageName(), R.layout.widget_layout);
						
				remoteViews.setImageViewResource(R.id.imageView3, R.drawable.widget_liveview_on);
		
				AppWidgetManager manager = AppWidgetManager.getInstance(ctxt);		
				ComponentName thisAppWidget = new ComponentName(ctxt.getPackageName(), MyWidgetProvider.class.getName());
				manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisAppWidget), remoteViews);
				
							
			} else {

				remoteViews = new RemoteViews(ctxt.getPackageName(), R.layout.widget_layout);
						
				remoteViews.setImageViewResource(R.id.imageView3, R.drawable.widget_liveview_off);

				AppWidgetManager manager = AppWidgetManager.getInstance(ctxt);		
				ComponentName thisAppWidget = new ComponentName(ctxt.getPackageName(), MyWidgetProvider.class.getName());
				manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisAppWidget), remoteViews);



			}
		
		} catch (Exception e) {}

	}


	
    /**
     * Handles the four button actions set in onUpdate. Any other broadcast, such as the system's
     * widget update, goes to the base class, which dispatches it to onUpdate; without that branch
     * the buttons would never get their click handlers.
     */
    @Override
    public void onReceive(Context ctxt, Intent intent)
    {
    	
	    if("phoneTorch".equals(intent.getAction())) {	        
	        cam.toggleTorch(ctxt, this.getClass().getName());
	        	        
	    } else if ("phoneScreen".equals(intent.getAction())) {	    

	    	Intent i = new Intent(ctxt, phoneLightActivity.class);
			// A receiver's Context is not an Activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			ctxt.startActivity(i);

	    } else if ("liveView".equals(intent.getAction())) {	    

	    	Boolean liveViewState = ultimateLiveLightPluginService.toggleLiveLight();	    
	    	updateLiveViewImage(ctxt, liveViewState);
        
	    } else if("ultimate".equals(intent.getAction())) {
	    	
	    	// The three steps run in order. The last two sit in their own try blocks, so a failed
	    	// activity start doesn't stop the live view toggle, but an exception from toggleTorch
	    	// would skip both.
	    	cam.toggleTorch(ctxt, this.getClass().getName());

	    	// Try to launch the phone light screen
            try {
                Intent i = new Intent(ctxt, phoneLightActivity.class);
        		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		ctxt.startActivity(i);                            	
            } catch (Exception e1) {}
	    	
	    	// Try to toggle the live light
            try {   
            	updateLiveViewImage(ctxt, ultimateLiveLightPluginService.toggleLiveLight());   
            } catch (Exception e) {}

	    } else {
			super.onReceive(ctxt, intent);
	    }
    }

}
