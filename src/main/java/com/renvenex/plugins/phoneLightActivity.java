/*
 * Full-screen activity that turns the phone display into a light: the window shows over the lock
 * screen, stays on, and paints one layout's background a chosen color at a chosen brightness.
 * Color, brightness and whether the on-screen controls are visible live in the default shared
 * preferences under "colorState", "currentBrightness" and "controlsOn". onCreate restores them,
 * and each control writes its change back at once. Color buttons repaint the background, a seek
 * bar sets window brightness, and the Menu key shows or hides the controls. Volume Down and the
 * lightOff button hand off to the plugin's other classes to switch the light off.
 */
package com.renvenex.plugins;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvenex.ultimateLiveLight.R;

import java.util.Timer;

public class phoneLightActivity extends Activity {
	
	private cameraFunctions cam = new cameraFunctions();
	private ultimateLiveLightVars globalFunctions = new ultimateLiveLightVars();
	private MediaPlayer mMediaPlayer;
    private Window myWin;
	private WindowManager.LayoutParams winLayout;
    private float elapsedTime = 0.1f;
    private View mlayout;
    private int rgb = 0;
    private Timer timer;
    private int blinkTime = 2;
    private int blinkPhase = 0;
    private TextView textProgress;
    private TextView textAction;
    private WindowManager.LayoutParams layout;
    private int currentBlinkInterval = 0;
    private boolean phoneScreenOn = false;
    private boolean phoneLightOn = false;
    /**
     * Set in onCreate to the most recently created instance, so closeLight and the preference
     * lookups can reach it without a reference.
     */
    public static Activity ctxt;
    private Integer elementAlpha = 100;
    private ultimateLiveLightVars myGlobal = new ultimateLiveLightVars();

    @Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned first because the preference lookup a few lines down passes ctxt as its
		// context.
		ctxt = this;
		// Gates onKeyDown: Volume Down is consumed only while this is true.
		phoneLightOn = true;
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be inflated before toggleControls, which walks the children of the
		// phoneLight frame.
		setContentView(R.layout.phonelight); 
		final SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(ctxt);
		final SharedPreferences.Editor editor = app_preferences.edit();
		Boolean controlsOn = app_preferences.getBoolean("controlsOn", true); 

		toggleControls(controlsOn);
		// commit writes synchronously, so the flag is stored before the rest of setup runs.
		editor.putBoolean("phoneScreenLaunched", true);
		editor.commit();

		Button lightOff = findViewById(R.id.lightOff);
		 
	        lightOff.setOnTouchListener(new View.OnTouchListener() {
	     
	            // Turns the torch off, asks the live-light service to stop, reports status to the
	            // JavaScript side, then closes. An exception from the service call is swallowed so
	            // that the status update and finish still happen.
	            public boolean onTouch(View view, MotionEvent event) { 
			    cam.toggleTorch(false, ctxt, "phoneLightActivity");
				try {
						ultimateLiveLightPluginService.toggleLiveLight(false);
				} catch (Exception e) { }
				myGlobal.updateJSStatus(ctxt);
				finish();
				return false;
	            }
	 
	        });
	    
		// set up touch listeners for the color buttons
		colorButtonsSetup();

		
		myWin = getWindow();
		// The same value is passed as flags and mask, so all five flags are switched on:
		// fullscreen, keep screen on, show over the lock screen, turn the screen on and dismiss
		// the keyguard.
		myWin.setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);		

		winLayout = myWin.getAttributes();
		
		// Defaults to 1, which is full window brightness on first launch; the slider only ever
		// saves values from 0.1 to 1.
		Float currentBrightness = app_preferences.getFloat("currentBrightness", 1);
		winLayout.screenBrightness = currentBrightness;
		getWindow().setAttributes(winLayout);
		
        mlayout = findViewById(R.id.phoneLight);

        // Defaults to white when no button has been pressed yet.
        Integer colorState = app_preferences.getInt("colorState", Color.WHITE);

        mlayout.setBackgroundColor(colorState);
		

		//create the brightness seek bar
		setupBrightness();
	}

	public void onDestroy(){
		// After this, Volume Down falls through to default handling.
		phoneLightOn = false;
		super.onDestroy();
	}

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retVal;
 
        // Volume down is consumed only while this activity is live. Every other key falls through
        // to the default handling.
        if (phoneLightOn && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
        	// Turns the screen light off through the shared helper and clears the static flag. The
        	// activity is not finished here.
        	globalFunctions.togglePhoneScreenLight(false, ctxt);
        	ultimateLiveLightVars.isPhoneScreenLightOn=false;
            retVal = true;
        } else {
            retVal = super.onKeyDown(keyCode, event);
        }
        return retVal;
    }
	/**
	 * Precondition: onCreate must have run at least once, or ctxt is still null.
	 */
	public static void closeLight(){
		ctxt.finish();
	}
	
	/**
	 * Each of the seven buttons is painted its own color and, on touch, repaints the background
	 * and saves that color. Returning true consumes every touch event, down and up alike, so the
	 * same color may be set and saved more than once per tap.
	 */
	public void colorButtonsSetup(){
		Button myButton = findViewById(R.id.redButton);
		myButton.setBackgroundColor(Color.RED);
		myButton.setOnTouchListener(new View.OnTouchListener() {
		    
            
            public boolean onTouch(View view, MotionEvent event)
            {
                mlayout.setBackgroundColor(Color.RED);
                saveColorState(Color.RED);
            	return true; 
            }
        });
		
		myButton = findViewById(R.id.whiteButton);
		myButton.setBackgroundColor(Color.WHITE);
		myButton.setOnTouchListener(new View.OnTouchListener() {
		    
            
            public boolean onTouch(View view, MotionEvent event)
            {
                mlayout.setBackgroundColor(Color.WHITE);
                saveColorState(Color.WHITE);
            	return true; 
            }
        });
		
		myButton = findViewById(R.id.blueButton);
		myButton.setBackgroundColor(Color.BLUE);
		myButton.setOnTouchListener(new View.OnTouchListener() {
		    
            
            public boolean onTouch(View view, MotionEvent event)
            {
                mlayout.setBackgroundColor(Color.BLUE);
                saveColorState(Color.BLUE);
            	return true; 
            }
        });
		
		myButton = findViewById(R.id.greenButton);
		myButton.setBackgroundColor(Color.GREEN);
		myButton.setOnTouchListener(new View.OnTouchListener() {
		    
            
            public boolean onTouch(View view, MotionEvent event)
            {
                mlayout.setBackgroundColor(Color.GREEN);
                saveColorState(Color.GREEN);
            	return true; 
            }
        });
		
		myButton = findViewById(R.id.yellowButton);
		myButton.setBackgroundColor(Color.YELLOW);
		myButton.setOnTouchListener(new View.OnTouchListener() {
		    
            
            public boolean onTouch(View view, MotionEvent event)
            {
                mlayout.setBackgroundColor(Color.YELLOW);
                saveColorState(Color.YELLOW);
            	return true; 
            }
        });
		
		myButton = findViewById(R.id.cyanButton);
		myButton.setBackgroundColor(Color.CYAN);
		myButton.setOnTouchListener(new View.OnTouchListener() {
		    
            
            public boolean onTouch(View view, MotionEvent event)
            {
                mlayout.setBackgroundColor(Color.CYAN);
                saveColorState(Color.CYAN);
            	return true; 
            }
        });
		
		myButton = findViewById(R.id.grayButton);
		myButton.setBackgroundColor(Color.GRAY);
		myButton.setOnTouchListener(new View.OnTouchListener() {
		    
            
            public boolean onTouch(View view, MotionEvent event)
            {
                mlayout.setBackgroundColor(Color.GRAY);
                saveColorState(Color.GRAY);
            	return true; 
            }
        });
		

	}
	
	/**
	 * Saved with a synchronous commit; onCreate reads the value back on the next launch.
	 */
	public void saveColorState(Integer c){
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(ctxt);
		SharedPreferences.Editor editor = app_preferences.edit();
		editor.putInt("colorState", c);
		editor.commit();
	}
	
	/**
	 * Moves the slider to the stored brightness scaled by 100, so 0.45 becomes position 45 and the
	 * default of 1 becomes 100.
	 */
	public void setupBrightness(){
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(ctxt);

		Float currentBrightness = app_preferences.getFloat("currentBrightness", 1);		

        SeekBar myseek = findViewById(R.id.brightness);
        // The position is set before the listener is attached, so restoring it does not trigger a
        // save.
        myseek.setProgress(Math.round(currentBrightness*100));
        
       
        myseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        	
			
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
		
			// Runs for both user and programmatic changes, because fromUser is not checked.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// set brightness of screen
				Float brightness = new Float(progress);
				// Progress above 10 is divided by 100, so 45 becomes 0.45. Progress up to 10 becomes
				// 0.1, so the slider cannot blank the screen.
				if (brightness>10){
					brightness = (new Float(progress)) / 100;
				} else {
					brightness = 0.1f;
				}
					// winLayout is the attributes object fetched in onCreate; setAttributes must
					// be called again for the change to take effect.
					winLayout.screenBrightness = brightness;
				getWindow().setAttributes(winLayout);
				
				SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(ctxt);
				SharedPreferences.Editor editor = app_preferences.edit();
				// The clamped value is stored, so position 5 saves 0.1 and the slider reopens at
				// 10.
				editor.putFloat("currentBrightness", brightness);
				editor.commit();
			}
		});
	}

	public void setupColor(){
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(ctxt);

		Float currentBrightness = app_preferences.getFloat("currentColor", 1);		

        SeekBar myseek = findViewById(R.id.brightness);
        myseek.getBackground().setAlpha(elementAlpha);
        myseek.setProgress(Math.round(currentBrightness*100));
                
        myseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        	
			
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
		
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// set brightness of screen
				Float brightness = new Float(progress);
				if (brightness>1){
					brightness = (new Float(progress)) / 100;
				} else {
					brightness = 0.1f;
				}
					winLayout.screenBrightness = brightness;
				getWindow().setAttributes(winLayout);
				
				SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(ctxt);
				SharedPreferences.Editor editor = app_preferences.edit();
				editor.putFloat("currentBrightness", brightness);
				editor.commit();
			}
		});
	}
	
	/**
	 * Flips the stored flag, applies it, then saves it. Because the default is true, the first
	 * Menu press hides the controls.
	 */
	public void toggleControls(){
		final SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(ctxt);
		final SharedPreferences.Editor editor = app_preferences.edit();
		Boolean controlsOn = app_preferences.getBoolean("controlsOn", true); 
		controlsOn=!controlsOn;
		toggleControls(controlsOn);
		editor.putBoolean("controlsOn", controlsOn); 
		editor.commit();
	}
	
	/**
	 * Hiding only sets alpha to 0, so the children stay laid out and still receive touches. Each
	 * child is wrapped in its own try, so a failure on one child does not stop the loop.
	 */
	public void toggleControls(Boolean what){
		if (what) {
			FrameLayout layout = findViewById(R.id.phoneLight);
			for (int i = 0; i < layout.getChildCount(); i++){
			View child = layout.getChildAt(i);
				try { 
					child.setAlpha(1f);
				} catch (Exception e) {}
			}
		} else {
			FrameLayout layout = findViewById(R.id.phoneLight);
			for (int i = 0; i < layout.getChildCount(); i++){
			View child = layout.getChildAt(i);
				try { 
					child.setAlpha(0f);
				} catch (Exception e) {}
			}
		}
	}
	
	
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down event of Menu toggles the controls; its up event and all other keys go to
        // the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MENU:
            	toggleControls();
            	return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
	
}
