/*
 * The main Cordova activity, built on DroidGap, loads launchUrl and stores itself in the static
 * activityMain so widgets and plugins can start activities and send JavaScript through it. A
 * "phoneScreenLaunched" flag in default SharedPreferences controls whether pausing finishes the
 * activity. The flag is set to false on create, resume and destroy. It is set to true only when
 * volume-down starts phoneLightActivity, and onPause finishes the activity unless the flag is
 * true. The window is set to turn the screen on and show over the lock screen. Volume-up toggles
 * the torch. The static helpers depend on activityMain, which onCreate sets.
 */
package com.renvenex.ultimateLiveLight;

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

import org.apache.cordova.DroidGap;

public class CordovaApp extends DroidGap {

    public static Activity activityMain;
    public static boolean lightOnly = false;
    public static boolean paused = false;
    private static Intent LaunchIntent;
    public static Window myWin;
    private ultimateLiveLightVars globalFunctions = new ultimateLiveLightVars();
    public ultimateLiveLightVars myGlobal = new ultimateLiveLightVars();
    private cameraFunctions cam = new cameraFunctions();
    private boolean firstAdLoaded = false;
    private int adCheckCount = 0;
    private AdRequest request;
    private String AdMob_Ad_Unit = "YOUR_ADMOB_AD_UNIT_ID";
    private String AdMob_Mediation_id = "YOUR_ADMOB_MEDIATION_ID";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
      
    	// paused records whether this activity is in the foreground; onPause sets it to true and
    	// onResume sets it to false.
    	CordovaApp.paused = false;
      
        super.onCreate(savedInstanceState);
        
        
        // init must run before loadUrl so that the web view exists.
        super.init();

        loadUrl(launchUrl);
		
        // Until this runs, static helpers such as openWindow and sendUpdate have no activity to
        // use.
        activityMain = this;

        SharedPreferences app_preferences = PreferenceManager
                .getDefaultSharedPreferences(activityMain);
        SharedPreferences.Editor editor = app_preferences.edit();

        editor.putBoolean("phoneScreenLaunched", false);
        // commit writes synchronously, so a pause that follows at once reads false.
        editor.commit();


        // The mask equals the value, so only these four flags are set and no other window flags
        // change.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

    }

    public static void closeWindow() {
        // openedFrom is reset to "self" before phoneLightActivity is closed through its static
        // ctxt. Any exception, such as one from a ctxt that was never set, is ignored.
        ultimateLiveLightPlugin.openedFrom = "self";
        try {
            phoneLightActivity.ctxt.finish();
        } catch (Exception e) {
        }

    }


    @Override
    public void onPause() {
        super.onPause();
       
        	CordovaApp.paused = true;

        	
        SharedPreferences app_preferences = PreferenceManager
                .getDefaultSharedPreferences(activityMain);
        Log.d("onPAUSE",
                "phoneScreenLaunched = " + app_preferences.getBoolean("phoneScreenLaunched", false));

        // For example, after volume-down the flag is true, so starting phoneLightActivity leaves
        // this activity alive. Pressing Home leaves the flag false, so the activity finishes.
        if (!app_preferences.getBoolean("phoneScreenLaunched", false)) {
            finish();
        }
       

    }

    @Override
    public void onResume() {
        super.onResume();

        CordovaApp.paused = false;
        SharedPreferences app_preferences = PreferenceManager
                .getDefaultSharedPreferences(activityMain);
        SharedPreferences.Editor editor = app_preferences.edit();
        Log.d("onRESUME",
                "phoneScreenLaunched = " + app_preferences.getBoolean("phoneScreenLaunched", false));
        // The reset means the next pause finishes the activity unless volume-down sets the flag
        // again first.
        editor.putBoolean("phoneScreenLaunched", false);
        editor.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        SharedPreferences app_preferences = PreferenceManager
                .getDefaultSharedPreferences(activityMain);
        SharedPreferences.Editor editor = app_preferences.edit();

        editor.putBoolean("phoneScreenLaunched", false);
        // The logged value is the one stored before the reset, because the edit takes effect only
        // at commit.
        Log.d("onDESTROY",
                "phoneScreenLaunched = " + app_preferences.getBoolean("phoneScreenLaunched", false));
        editor.commit();
    }

    public static void openWindow(final Context ctx, final String openedfrom) {

        // The caller's tag goes into the plugin's static field. The start goes through
        // activityMain, not ctx, so it fails if CordovaApp has not been created.
        ultimateLiveLightPlugin.openedFrom = openedfrom;
        Intent i = new Intent();
        i.setClassName("com.renvenex.ultimateLiveLight",
        		"com.renvenex.plugins.phoneLightActivity");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityMain.startActivity(i);

    }



    public static void sendUpdate() {
        String data = "data";

        ((CordovaApp) activityMain).sendJavascript(String.format("window.plugins.ultimateLiveLight.update('%s');",
                data));
    }

    public void sendJS() {
        sendJavascript("javascript:alert('I work')");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d("SCTINO", "ACTION = " + event.getKeyCode());

        // Only key presses (ACTION_DOWN) are handled here; key releases, including those of the
        // volume keys, go to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {

                case KeyEvent.KEYCODE_VOLUME_UP: // := 24
                        cam.toggleTorch(this, CordovaApp.class.getSimpleName());
                        return true;

                case KeyEvent.KEYCODE_VOLUME_DOWN: {

                        // Stored before the start, so onPause keeps this activity.
                        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("phoneScreenLaunched", true).commit();
                        Intent i = new Intent(this, phoneLightActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        return true;

                    }

            }

        }
        // All other keys keep their normal behaviour, such as volume control for keys not handled
        // above.
        return super.dispatchKeyEvent(event);
    }

}
