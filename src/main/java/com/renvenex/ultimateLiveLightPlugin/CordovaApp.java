/*
 * Hosts the Cordova web page as the main activity, keeps the screen on and shows it over the lock
 * screen, and takes over the volume keys: volume up toggles the torch through cameraFunctions,
 * volume down starts phoneLightActivity. A shared-preference flag, "phoneScreenLaunched", ties the
 * lifecycle together: volume down sets it true before starting the second activity so onPause
 * keeps this one alive, any other pause finishes it, and onCreate, onResume and onDestroy reset it
 * to false. Static fields expose this activity and its paused state to other classes, and
 * openWindow and closeWindow start and finish phoneLightActivity while recording in
 * ultimateLiveLightPlugin.openedFrom who opened it.
 */
package com.renvenex.ultimateLiveLightPlugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.renvenex.cordovaPlugins.ultimateLiveLightPlugin;
import com.renvenex.plugins.cameraFunctions;
import com.renvenex.plugins.phoneLightActivity;
import com.renvenex.plugins.ultimateLiveLightVars;
import com.google.ads.AdRequest;

import org.apache.cordova.CordovaActivity;

public class CordovaApp extends CordovaActivity
{
	
    public static boolean lightOnly=false;
    /**
     * Set in onCreate and read by onPause and openWindow, so it is null until the first onCreate
     * has run.
     */
    public static Activity activityMain;
    /**
     * True from onPause until the next onCreate or onResume.
     */
    public static boolean paused = false;
    private static Intent LaunchIntent;
    public static Window myWin;
    private ultimateLiveLightVars globalFunctions = new ultimateLiveLightVars();
    public ultimateLiveLightVars myGlobal = new ultimateLiveLightVars();
    private cameraFunctions cam = new cameraFunctions();
    
    
    private AdRequest request;
    private boolean firstAdLoaded = false;
    private int adCheckCount = 0;
    private String AdMob_Ad_Unit = "YOUR_ADMOB_AD_UNIT_ID" ;
    private String AdMob_Mediation_id = "YOUR_ADMOB_MEDIATION_ID";
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	paused = false;
        super.onCreate(savedInstanceState);

        // Builds the Cordova web view, which has to exist before loadUrl can load the launch page.
        super.init();
        //load the page to be launched
        loadUrl(launchUrl);
        
        // Store the context of the main App for later use
        activityMain = this;
        // Instantiate the Shared Preferences Engine
        SharedPreferences app_preferences =
            PreferenceManager.getDefaultSharedPreferences(activityMain);

        // Get the editor
        SharedPreferences.Editor editor = app_preferences.edit();

        // Clears any value left from an earlier run, so the first pause finishes the activity
        // unless volume down sets the flag again.
        editor.putBoolean("phoneScreenLaunched",false);
        
        // Save the changes
        editor.commit();
        
        // The mask equals the value, so exactly these four flags are switched on and other window
        // flags are left as they are.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
				  							WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				  							WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				  							WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
				  							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
				  							WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				  							WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				  							WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD); 
        
    }
    
    /**
     * Any exception from finishing phoneLightActivity through its static context, for example when
     * it was never opened, is swallowed.
     */
    public static void closeWindow()
    {
    	
    	ultimateLiveLightPlugin.openedFrom = "self";
    	 try
    	 {
    		 phoneLightActivity.ctxt.finish();
    	 }
         catch (Exception e)
         {
         		
         }

    	
    }
    /**
     * Finishes the activity on every pause except one that the volume-down path prepared by
     * storing true first.
     */
    @Override
    public void onPause(){
        super.onPause();
        paused = true;
        
    	SharedPreferences app_preferences =
            PreferenceManager.getDefaultSharedPreferences(activityMain);
    	    	
    	Log.d("onPAUSE","phoneScreenLaunched = " + app_preferences.getBoolean("phoneScreenLaunched",false));
    	
    	if (app_preferences.getBoolean("phoneScreenLaunched",false)==false)
    	{
    		finish();
    	}
    	
    }
    /**
     * Resets the flag, so the next pause finishes this activity unless volume down sets it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
       
       // Instantiate the Shared Preferences Engine
    	SharedPreferences app_preferences =
            PreferenceManager.getDefaultSharedPreferences(activityMain);

    // Get the editor
    	SharedPreferences.Editor editor = app_preferences.edit();
    
    
    	Log.d("onRESUME","phoneScreenLaunched = " + app_preferences.getBoolean("phoneScreenLaunched",false));
    	
    	editor.putBoolean("phoneScreenLaunched",false);
    	editor.commit();
    	
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Instantiate the Shared Preferences Engine
    	SharedPreferences app_preferences =
            PreferenceManager.getDefaultSharedPreferences(activityMain);

    // Get the editor
    	SharedPreferences.Editor editor = app_preferences.edit();
    
    	editor.putBoolean("phoneScreenLaunched",false);
    	
    	// The edit is not committed yet, so this logs the stored value from before the reset.
    	Log.d("onDESTROY","phoneScreenLaunched = " + app_preferences.getBoolean("phoneScreenLaunched",false));
    	editor.commit();
        
    }
    
    /**
     * Needs activityMain, so it can only be called after onCreate; the target activity is named by
     * package and class string and started in a new task.
     */
    public static void openWindow(Context ctxt,String openedFrom)
    {
    	ultimateLiveLightPlugin.openedFrom = openedFrom;
    	
    	Intent i = new Intent();
	    i.setClassName("com.renvenex.ultimateLiveLight", "com.renvenex.plugins.phoneLightActivity");
	    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    activityMain.startActivity(i);
    }

    public static void sendUpdate()
    {
        String data = "data";
        // Create the JS call
        String jsString = String.format("window.plugins.ultimateLiveLight.update('%s');", data);
    }
    
    public void sendJS()
    {
        // a quick test method to send some JS. Nothing more.
        super.sendJavascript("javascript:alert('I work')");
    }


  /**
   * Only key-down events of the two volume keys are handled; returning true consumes them so they
   * never reach super, and every other key and every key-up event falls through to the default
   * handling.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
      int keyCode = event.getKeyCode();
      Log.d("SCTINO","ACTION = "+ event.getKeyCode());
      if(event.getAction() == KeyEvent.ACTION_DOWN){
          switch (keyCode)
          {
              case KeyEvent.KEYCODE_VOLUME_UP:
              	
                  // The caller name is passed along with this activity as the torch context.
                  cam.toggleTorch(this, "CordovaApp");
                                    
                  return true;
	        
              case KeyEvent.KEYCODE_VOLUME_DOWN:
	        
              	// Stored before the start, so onPause keeps this activity.
              	PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("phoneScreenLaunched",true).commit();
                  Intent i = new Intent(this,phoneLightActivity.class);
                  i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  startActivity(i);
	
                  
                  return true;
	        
              default:
                  break;
          }
      }

      return super.dispatchKeyEvent(event);
  }

}
