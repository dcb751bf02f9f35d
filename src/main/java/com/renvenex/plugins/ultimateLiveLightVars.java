/*
 * Application subclass whose static fields hold the camera, screen-light and torch flags shared
 * across the app, with helpers to open or close phoneLightActivity after a brief wake-up, to read
 * and write the appClosed and appPaused flags in the default SharedPreferences, and to push a
 * status call into the Cordova page. Other classes create it with new, so the methods that take a
 * Context use that context for system services and preferences.
 */
package com.renvenex.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.renvenex.ultimateLiveLight.CordovaApp;

import org.apache.cordova.DroidGap;

public class ultimateLiveLightVars extends Application{
	
	//This is the instance that holds the Camera, instance, there can be only one
	public static Camera mCamera;
	public static boolean isPhoneScreenLightOn = false;
	/**
	 * A boxed Boolean, unlike the primitive flag above it.
	 */
	public static Boolean mbTorchEnabled = false; 

    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    public Camera getmCamera() {
        return mCamera;
    }

    public static void setmCamera(Camera camera) {
    }
	    
    private void startsvc(Intent eSendIntent){
    	startService(eSendIntent);
    }

    public void togglePhoneScreenLight(Context ctxt) {
    	togglePhoneScreenLight(!isPhoneScreenLightOn, ctxt);
	}

    public void togglePhoneScreenLight(boolean state, Context ctxt) {

		// A context that is not an Activity makes the cast throw; the exception is ignored and the
		// flag is still cleared.
		if(!state) {
    		try {
    			((Activity) ctxt).finish();
    		} catch (Exception e) {}
    		isPhoneScreenLightOn = false;
    	}else{
            PowerManager pm = (PowerManager)ctxt.getSystemService(Context.POWER_SERVICE);
            // The acquire itself wakes the screen; the lock is released at once, so it is never
            // held afterwards.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, "My_App");
            wl.acquire();
            wl.release();
	        ctxt.startActivity(new Intent(ctxt, phoneLightActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    		isPhoneScreenLightOn = true;
	    }
	}

	/**
	 * Names the activity by explicit package and class strings, and leaves isPhoneScreenLightOn
	 * unchanged.
	 */
	static public void openPhoneLight(Context act) {
        PowerManager pm = (PowerManager)act.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, "My_App");
        wl.acquire();
        wl.release();
        Intent i = new Intent();  
        i.setClassName("com.renvenex.ultimateLiveLight", "com.renvenex.plugins.phoneLightActivity");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        act.startActivity(i);         
	}
	
    public void closePhoneLight() {
		phoneLightActivity.closeLight();
	}
    
    /**
     * Returns false when appClosed was never written.
     */
    public Boolean isAppClosed(Context ctxt) {
        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(ctxt);
    	return app_preferences.getBoolean("appClosed", false);
	}

    public void pauseApp(Context ctxt) {
        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(ctxt);
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putBoolean("appPaused", true);
        // commit writes synchronously, so the flag is saved before the method returns.
        editor.commit();
	}

    public void activateApp(Context ctxt) {
        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(ctxt);
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putBoolean("appPaused", false);
        editor.commit();
	}

    /**
     * Only ever sets the flag to true; nothing in this class writes false.
     */
    public void setAppClosed(Context ctxt) {
        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(ctxt);
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putBoolean("appClosed", true);
        editor.commit();
	}

    public void updateJSStatus(Context ctxt) {
    	try {
    	    // Any exception, for example when activityMain is null or is not a DroidGap, is
    	    // ignored, so the lifecycle callbacks that call this are not interrupted.
    	    final String js = String.format("window.checkStatus('%s');", "hi there");
    	    ((DroidGap)CordovaApp.activityMain).sendJavascript(js);
    	} catch (Exception e) {
    	}
    	
	}
}
