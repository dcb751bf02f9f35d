/*
 * Power helpers: wakePhone acquires a static partial wake lock that keeps the CPU running,
 * releasePhone releases it, and sleepScreen drops a given window to zero brightness while keeping
 * it on.
 */
package com.renvenex.plugins;

import android.app.Application;
import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class powerFunctions extends Application {

	/**
	 * pm and wl are static, so every instance and caller shares one wake lock.
	 */
	private static PowerManager pm;

    private static PowerManager.WakeLock wl;

	private PowerManager.WakeLock screenWakeLock;
	
	private boolean mbTorchEnabled = false;

	// Commands
	public static final String CMD_TOGGLE = "toggle";
	public static final String CMD_ON = "turnOn";
	public static final String CMD_OFF = "turnOff";
	public static final String CMD_IS_ON = "isOn";
	public static final String CMD_HAS_TORCH = "isCapable";

	public powerFunctions() {
		super();

		Log.d("Power functions", "Plugin created");
	}
	
	
	
 
    /**
     * Precondition: wakePhone must have run first, or wl is null.
     */
    protected static void releasePhone() {
        wl.release();
    	Log.d("POWER", "Releasing phone!!");
        }
    
    public void sleepScreen(Window win){
	  //Turning screen off
	  WindowManager.LayoutParams layoutParam = win.getAttributes();
	  try {
		float curBrightnessValue = android.provider.Settings.System.getInt(
		      win.getContext().getContentResolver(),
		      Settings.System.SCREEN_BRIGHTNESS);
		 } catch (Settings.SettingNotFoundException e1) {
		  e1.printStackTrace();}
	  // Zero overrides the window to its darkest level, and keep-screen-on stops the timeout, so
	  // the screen stays on but dark.
	  layoutParam.screenBrightness = 0;
	  layoutParam.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
	  win.setAttributes(layoutParam);
	 }
	
    protected static void wakePhone(Context c) {
        pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
        // A partial lock keeps the CPU running while the screen may still turn off. Each call
        // replaces wl, releasing the one an earlier call still holds.
        if (wl != null && wl.isHeld()) {
            wl.release();
        }
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "tag");
        wl.acquire();
    	Log.d("POWER", "Waking phone!!");
    
    }

}
