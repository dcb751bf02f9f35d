/*
 * Runs a LiveView accessory plugin whose buttons switch three lights: a bright image on the
 * accessory screen, the phone torch through cam, and the full-screen phoneLightActivity. onCreate
 * stores this instance in the static liveView and liveViewActivity fields, which the static
 * drawing helpers and the torch calls depend on. onStart decodes the bitmaps those helpers draw.
 * startPlugin and startWork reset the static light flags and mark the accessory connected;
 * stopPlugin, stopWork and onDestroy clear handler messages and mark it disconnected. Each button
 * press goes to button(), which changes state and then calls updateDisplay to pick one image from
 * the flags; most state changes end with myGlobal.updateJSStatus pushing a status call into the
 * Cordova page.
 */
package com.renvenex.plugins;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;

import com.renvenex.cordovaPlugins.ultimateLiveLightPlugin;
import com.renvenex.ultimateLiveLight.R;
import com.sonyericsson.extras.liveview.plugins.AbstractPluginService;
import com.sonyericsson.extras.liveview.plugins.PluginUtils;

public class ultimateLiveLightPluginService extends AbstractPluginService{
	
	private static Intent LaunchIntent;
	// Reference to the activity in order to use resources
	public static Context liveView;
	/**
	 * Holds the same instance as liveView, set in onCreate; it is passed as the context to every
	 * cam.toggleTorch call in this class.
	 */
	public static ultimateLiveLightPluginService liveViewActivity;
	
	// Handler used for timed updates
	public static Handler mHandler = null;
	
	// Timed worker types
	private int MSG_TYPE_TIMER = 1;
	/**
	 * Message codes that saveState looks for on mHandler and stopUpdates removes from it.
	 */
	private static int MSG_TYPE_ROTATOR = 2;
	
	private int mRotationDegrees = 2;
	
	/**
	 * These two are static because the static methods displaySelector and shineLiveLight draw
	 * them, so those methods need onStart to have decoded them first.
	 */
	private static Bitmap backGroundImage = null;
	private static Bitmap selectorImage = null;
	/**
	 * Images that updateDisplay(Bitmap) shows for the phone-screen-light state, the torch state
	 * and both together.
	 */
	private Bitmap phoneLightOn = null;
	private Bitmap phoneTorchOn = null;
	private Bitmap phoneTorchScreenOn = null;

	private int mDegrees = 0;

	private Boolean cameraInit = false;
	
	private int mTimeout = 0;
	private int minuteTrack = 0;

	private int myAlpha = 70;
	private boolean buttonPressed = false;
	private boolean buttonsActive = false;
	private boolean screenOn = false;
	/**
	 * startWork and startPlugin set this back to null, and onUnregistered releases it only when it
	 * is not null.
	 */
	private static Camera myCamera = null;
	private static Camera.Parameters myCameraParameters = null; 
	/**
	 * True from startWork or startPlugin until stopWork or onDestroy; read through
	 * isLiveViewConnected.
	 */
	private static boolean liveViewConnected = false; 
	/**
	 * This service's own record of whether it last opened or closed phoneLightActivity; it is a
	 * separate field from ultimateLiveLightVars.isPhoneScreenLightOn.
	 */
	private boolean isPhoneScreenLightOn = false;
	/**
	 * Static so the static toggleLiveLight can flip it; updateDisplay reads it to choose the
	 * live-light image.
	 */
	private static boolean liveLightOn = false;
	private static boolean isPhoneTorchOn = false;
	/**
	 * Only toggleUltimateLight sets this; while it is true, updateDisplay shows the live-light
	 * image whatever the other flags are.
	 */
	private boolean ultimateEnabled = false;

	private PowerManager pm = null;

	private static String stringFlashMode  = null;

    /**
     * All torch switching in this class goes through this object, either with an explicit on/off
     * value or as a flip with no value.
     */
    private cameraFunctions cam = new cameraFunctions();
    private powerFunctions mPower = new powerFunctions(); 
    private appFunctions app = new appFunctions(); 

    private PowerManager.WakeLock wl;

	@Override
	public void onStart(Intent eIntent, int eCount) {
		super.onStart(eIntent, eCount);

        // Initialize the handler used for timed updates
        if (mHandler == null) {
            mHandler = new Handler();
        } 
        // Each onStart decodes fresh copies of the raw resources, replacing the bitmaps from any
        // earlier start.
        backGroundImage = BitmapFactory.decodeStream( getResources().openRawResource(R.drawable.icon_smalltest) );
        selectorImage = BitmapFactory.decodeStream( getResources().openRawResource(R.drawable.icon_small) );
        phoneLightOn = BitmapFactory.decodeStream( getResources().openRawResource(R.drawable.phonelighton) );
        phoneTorchOn = BitmapFactory.decodeStream( getResources().openRawResource(R.drawable.phonetorchon) );
        phoneTorchScreenOn = BitmapFactory.decodeStream( getResources().openRawResource(R.drawable.phonetorchscreenon) );
	}    

    private int mCurrentWorker = 0;
	private ultimateLiveLightVars myGlobal = new ultimateLiveLightVars();

	@Override
	public void onCreate(){
		// Stored before super.onCreate so that the static helpers can pass liveView to
		// MyWidgetProvider and liveViewActivity to cam.
		liveView = this;
		liveViewActivity = this;		
		super.onCreate();

		myGlobal.updateJSStatus(this);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	    liveViewConnected = false; 
		myGlobal.updateJSStatus(this);
		this.stopWork();
	}

    /** {@inheritDoc} */
    @Override
    protected boolean isSandboxPlugin() {
        return true;
    }

    /** {@inheritDoc} */

    @Override
    protected void startWork() {
       	// Starts a session with every light flag off; this makes no hardware call, so it does not
       	// switch off a torch that cam turned on earlier.
       	myCamera = null;
       	myCameraParameters = null;
       	stringFlashMode  = null;
        liveLightOn = false;
        isPhoneTorchOn = false;
	    liveViewConnected = true; 
		myGlobal.updateJSStatus(this);

    }

    /** {@inheritDoc} */

    @Override
    protected void stopWork() {
        // stopUpdates must run while the messages are still queued, because saveState inspects the
        // queue before it is cleared.
        stopUpdates();
	    liveViewConnected = false; 
		myGlobal.updateJSStatus(this);

    }

	@Override
    protected void onServiceConnectedExtended(ComponentName className, IBinder service) {
	}

	@Override
    protected void onServiceDisconnectedExtended(ComponentName className) {
		// Passes an explicit false, so on disconnect the torch is switched off rather than
		// flipped.
		cam.toggleTorch(false, ultimateLiveLightPluginService.liveViewActivity, this.getClass().getName());
		myGlobal.updateJSStatus(this);
	}

	@Override
	protected void onSharedPreferenceChangedExtended(
			SharedPreferences pPreferences, String pKey) {
	}


	@Override
	public void startPlugin() {
		// Repeats startWork's reset, then shows the selector image and vibrates before marking the
		// accessory connected.
		super.startPlugin();
       	myCamera = null;
       	myCameraParameters = null;
       	stringFlashMode  = null;
        liveLightOn = false;
        isPhoneTorchOn = false;

		displaySelector();
		hapticFeedback();
	    liveViewConnected = true;
	    
	    // Each widget call has its own try block, so a failure in one still lets the other widget
	    // and the status push run.
	    try {
	    	MyWidgetProvider.enableLiveView(this);
	    }
	    catch (Exception ex){
	    }
	    
	    try {
	    	ultimateWidgetSingle.enableLiveView(this);
	    }
	    catch (Exception ex){
	    }


		myGlobal.updateJSStatus(this);
	}
	
    @Override
    protected void stopPlugin() {

    	// stopWork clears queued messages and the connected flag before the widgets are told
    	// LiveView is gone.
    	this.stopWork();
	    
	    try {
	    	MyWidgetProvider.disableLiveView(this);
	    }
	    catch (Exception ex){
	    }
	    
	    try {
	    	ultimateWidgetSingle.disableLiveView(this);
	    }
	    catch (Exception ex){
	    }

		myGlobal.updateJSStatus(this);
    }


    @Override
    protected void button(String pButtonType, boolean pDoublepress, boolean pLongpress) {
	    
	    myAlpha = 100;
	    
        // Vibrates on every press, before the press is handled, as long as feedbackEnabled allows
        // it.
        hapticFeedback();
        
		// up switches the live light, down the combined ultimate mode, right flips the torch, left
		// switches the phone screen light, and select does what the buttonClickPref setting
		// chooses.
		if (pButtonType.equalsIgnoreCase("up") ) {
		    toggleLiveLight();
		} 
		
		else if (pButtonType.equalsIgnoreCase("down")) {

		 	toggleUltimateLight();
		
		} else if (pButtonType.equalsIgnoreCase("right")) {

			cam.toggleTorch(ultimateLiveLightPluginService.liveViewActivity, this.getClass().getName());

		} else if (pButtonType.equalsIgnoreCase("left")) {
			
			togglePhoneScreenLight();
		
		} else if (pButtonType.equalsIgnoreCase("select")) {
			// The preference is stored as a string and the default "1" means the live light; for
			// example "2" gives a second vibration and then a torch flip, while a number other
			// than 0 to 2 does nothing and a non-numeric value makes parseInt throw
			// NumberFormatException.
			int btnClickActivity = Integer.parseInt(mSharedPreferences.getString("buttonClickPref", "1"));
			
			if (btnClickActivity == 0) {
				cam.toggleTorch(ultimateLiveLightPluginService.liveViewActivity, this.getClass().getName());
			} else if (btnClickActivity == 1) {
        		toggleLiveLight();
			} else if (btnClickActivity == 2) {
        		hapticFeedback();

        		cam.toggleTorch(ultimateLiveLightPluginService.liveViewActivity, this.getClass().getName());
        	}
		}
		// Runs after every press, including unknown button types, so the accessory image always
		// matches the flags.
		updateDisplay();
	}

    /**
     * Chooses one image in priority order: live light or ultimate mode first, then screen light
     * with torch, screen light alone, torch alone, and the selector otherwise. For example, with
     * both live flags false, isPhoneScreenLightOn true and the torch enabled, it shows
     * phoneTorchScreenOn.
     */
    protected void updateDisplay() {
		if(liveLightOn || ultimateEnabled) {
		
			shineLiveLight();
		
		} else if (isPhoneScreenLightOn && cam.isMbTorchEnabled()) {
		
			updateDisplay(phoneTorchScreenOn);
		
		} else if (isPhoneScreenLightOn) {
		
			updateDisplay(phoneLightOn);
		
		} else if (cam.isMbTorchEnabled()) {
			
			updateDisplay(phoneTorchOn);
		
		} else {
			
			displaySelector();
		
		}
		myGlobal.updateJSStatus(this);
	}

	public static void turnOfScreen() {
	}

	/**
	 * Forces the accessory display on and sends a short vibration through the adapter.
	 */
	public static void turnOnScreen() {
		mLiveViewAdapter.screenOn(mPluginId);
		mLiveViewAdapter.vibrateControl(mPluginId, 50, 50);
	}

	/**
	 * Draws disp at the origin of a 128x128 RGB_565 canvas, so any part beyond 128 pixels is cut
	 * off and a smaller image leaves the rest black; the result is then sent to the accessory.
	 */
	protected void updateDisplay(Bitmap disp) {
		mLiveViewAdapter.screenOnAuto(mPluginId);

		Bitmap.Config conf = Bitmap.Config.RGB_565; // see other conf types
        Bitmap bitmap = Bitmap.createBitmap(128, 128, conf); // this creates a MUTABLE bitmap
        Canvas canvas = new Canvas(bitmap);
        Paint flashPaint = new Paint();
 
        canvas.drawBitmap(disp, 0, 0, flashPaint);
 
        PluginUtils.sendScaledImage(mLiveViewAdapter, mPluginId, bitmap);
	}
	/**
	 * Turning the mode off switches off all three lights explicitly; turning it on starts only the
	 * screen light and the torch, because updateDisplay shows the live-light image whenever
	 * ultimateEnabled is true.
	 */
	protected void toggleUltimateLight() {
		if (ultimateEnabled) {
			cam.toggleTorch(false, ultimateLiveLightPluginService.liveViewActivity,  this.getClass().getName());
			toggleLiveLight(false);
			togglePhoneScreenLight(false);
			ultimateEnabled = false;
		} else {
			togglePhoneScreenLight(true);
			cam.toggleTorch(true, ultimateLiveLightPluginService.liveViewActivity,  this.getClass().getName());
			ultimateEnabled = true;
		}
	}
    /**
     * Static so that static code paths can call it; feedbackEnabled defaults to true when it was
     * never set.
     */
    protected static void hapticFeedback() {
		boolean feedBackEnabled = mSharedPreferences.getBoolean("feedbackEnabled", true);
		if (feedBackEnabled) {
			mLiveViewAdapter.vibrateControl(mPluginId, 50, 50);
		}
	}
	
    protected void togglePhoneScreenLight() {
    	// Flips this service's own flag, not the one in ultimateLiveLightVars.
    	togglePhoneScreenLight(!isPhoneScreenLightOn);
    }

    protected void togglePhoneScreenLight(boolean state) {

    	// Any exception from finishing the activity, such as when it was never opened, is ignored
    	// and the flag is cleared anyway.
    	if(!state) {
    		try {
    			phoneLightActivity.ctxt.finish();
    		} catch (Exception e) {}
    		isPhoneScreenLightOn = false;
    	}else{
            // ACQUIRE_CAUSES_WAKEUP wakes the screen at the moment of acquire; the lock is
            // released right away, so nothing keeps holding it.
            PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, "My_App");
            wl.acquire();
            wl.release();
        	ultimateLiveLightPlugin.openedFrom = "LiveView";            
	    	Intent i = new Intent(ultimateLiveLightPluginService.this, phoneLightActivity.class);
	        // NEW_TASK is required because a Service, not an Activity, starts this activity.
	        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(i);
    		isPhoneScreenLightOn = true;
	    }
    }
    
    public static boolean toggleLiveLight() {
    	return toggleLiveLight(!liveLightOn);
    }

	/**
	 * Returns the resulting state. Off hands screen timing back to the accessory with screenOnAuto
	 * and shows the selector; on forces the screen to stay lit and shows the live-light image.
	 */
	public static boolean toggleLiveLight(boolean state) {
		if(mHandler != null) {
			if(!state) {
				mLiveViewAdapter.screenOnAuto(mPluginId);
     			displaySelector();
	    		liveLightOn = false;
	    	} else {
	    		mLiveViewAdapter.screenOn(mPluginId);
	    		shineLiveLight();
	    		liveLightOn = true;
		    }
			return liveLightOn;
		}
		return false;
	}

    /**
     * Besides drawing selectorImage on the accessory, this tells MyWidgetProvider the light is
     * off; a failure there is ignored.
     */
    public static void displaySelector() {
		mLiveViewAdapter.screenOnAuto(mPluginId);

		Bitmap.Config conf = Bitmap.Config.RGB_565; // see other conf types
        Bitmap bitmap = Bitmap.createBitmap(128, 128, conf); // this creates a MUTABLE bitmap
        Canvas canvas = new Canvas(bitmap);
        Paint flashPaint = new Paint();
 
        canvas.drawBitmap(selectorImage, 0, 0, flashPaint);
 
        PluginUtils.sendScaledImage(mLiveViewAdapter, mPluginId, bitmap);
 	    try {
	    	MyWidgetProvider.updateLiveViewImage(liveView, false);
	    }
	    catch (Exception ex){
	    }
        
    }

    /**
     * Unlike updateDisplay(Bitmap), this does not call screenOnAuto first, so it leaves the
     * accessory's screen mode unchanged.
     */
    protected void displayPhoneLightOn() {

		Bitmap.Config conf = Bitmap.Config.RGB_565; // see other conf types
        Bitmap bitmap = Bitmap.createBitmap(128, 128, conf); // this creates a MUTABLE bitmap
        Canvas canvas = new Canvas(bitmap);
        Paint flashPaint = new Paint();
 
        canvas.drawBitmap(phoneLightOn, 0, 0, flashPaint);
 
        PluginUtils.sendScaledImage(mLiveViewAdapter, mPluginId, bitmap);
	}

    protected void displayTorchLightOn() {
	
		Bitmap.Config conf = Bitmap.Config.RGB_565; // see other conf types
        Bitmap bitmap = Bitmap.createBitmap(128, 128, conf); // this creates a MUTABLE bitmap
        Canvas canvas = new Canvas(bitmap);
        Paint flashPaint = new Paint();
 
        canvas.drawBitmap(phoneTorchOn, 0, 0, flashPaint);
 
        PluginUtils.sendScaledImage(mLiveViewAdapter, mPluginId, bitmap);
	}


	/**
	 * Forces the accessory screen on, sends backGroundImage and tells MyWidgetProvider the light
	 * is on; a failure in the widget update is ignored.
	 */
	public static  void shineLiveLight(){
		mLiveViewAdapter.screenOn(mPluginId);
		Bitmap.Config conf = Bitmap.Config.RGB_565; // see other conf types
        Bitmap bitmap = Bitmap.createBitmap(128, 128, conf); // this creates a MUTABLE bitmap
        Canvas canvas = new Canvas(bitmap);
        Paint flashPaint = new Paint();
        flashPaint.setTextScaleX(30);
 
        canvas.drawBitmap(backGroundImage, 0, 0, flashPaint);
 
        PluginUtils.sendScaledImage(mLiveViewAdapter, mPluginId, bitmap);
 	    try {
	    	MyWidgetProvider.updateLiveViewImage(ultimateLiveLightPluginService.liveView, true);
	    }
	    catch (Exception ex){
	    }

	}
	
	public static boolean isLiveViewConnected() {
		return liveViewConnected;
	}
	

	public static boolean isLightOn() {
		return liveLightOn;
	}

    @Override
    protected void displayCaps(int displayWidthPx, int displayHeigthPx) {

    }
    
    @Override
    protected void onUnregistered() throws RemoteException {
    	// startWork and startPlugin set myCamera to null without releasing it, so this only
    	// releases a camera that is still stored.
    	if (myCamera != null) {
    		myCamera.release();
    	}
    	this.stopWork();
    }
    
    @Override
    protected void openInPhone(String openInPhoneAction) {

    }

    /** {@inheritDoc} */
    @Override
    protected void screenMode(int mode) {
        // A mode of 1 calls startUpdates; any other value stops updates and saves which worker was
        // queued.
        if (mode == 1) {
            startUpdates();
        } else {
            stopUpdates();
        }
    }

	/**
     * Stops updates, saving the type of the running worker first.
     */
    private void stopUpdates() {
        // The state must be saved before the removals, because once they run hasMessages finds
        // nothing.
        saveState();
        mHandler.removeMessages(MSG_TYPE_ROTATOR);
        mHandler.removeMessages(MSG_TYPE_TIMER);
    }

    private void startUpdates() {
        switch (mCurrentWorker) {
   		default:
                break;
        }
    }

    /**
     * Saves the type of the currently running worker. 
     */
    private void saveState() {
    	// A queued rotator takes precedence over a queued timer, and 0 means neither was queued.
    	int workingWorker = 0;
    	if (workerRunning()) {
    		if(rotatorsOnQueue()) {
    			workingWorker = MSG_TYPE_ROTATOR;
    		} else {
    			workingWorker = MSG_TYPE_TIMER;
    		}
    	}
    	mCurrentWorker = workingWorker;
    }


    /**
     * @return True if timers are on queue, otherwise false
     */
	private boolean timersOnQueue() {
		return mHandler.hasMessages(MSG_TYPE_TIMER);
	}

	/**
     * @return True if rotators are on queue, otherwise false
     */
	private boolean rotatorsOnQueue() {
		return mHandler.hasMessages(MSG_TYPE_ROTATOR);
	}

	/**
	 * @return True if timer or rotator is running, otherwise false
	 */
	private boolean workerRunning() {
		return (rotatorsOnQueue() || timersOnQueue());
	}
	
}
