/*
 * Switches the camera flash between torch mode and off and shows the result on the torch button of
 * three widget providers. The camera and the on/off flag are static fields of
 * ultimateLiveLightVars, shared by every instance of this class. A camera is held only while the
 * torch is on, which lets the one-argument toggleTorch read a null camera as off. The
 * three-argument toggleTorch opens the camera when needed and reads its parameters into
 * mParameters, which isCapable then checks. It then applies the flash mode, redraws the widgets
 * and records the new state.
 */
package com.renvenex.plugins;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.Log;
import android.widget.RemoteViews;

import com.renvenex.ultimateLiveLight.R;

import java.util.List;

public class cameraFunctions extends Application
{
	public Camera mCamera; 
	public Camera.Parameters mParameters;
	public static final String CMD_ON = "turnOn";
	public static final String CMD_OFF = "turnOff";
	public static final String CMD_TOGGLE = "toggle";
	public static final String CMD_IS_ON = "isOn";
	public static final String CMD_HAS_TORCH = "isCapable";
	public boolean mbTorchEnabled = false;
	private powerFunctions pf = new powerFunctions();
	private ultimateLiveLightVars myGlobal = new ultimateLiveLightVars();
	
	/**
	 * Needs mParameters already read from the open camera, as toggleTorch does; true only when
	 * torch mode is among the supported flash modes, and a null list counts as not capable.
	 */
	protected boolean isCapable(){
				
		boolean bCapable = false;
		List<String> mFlashModes = mParameters.getSupportedFlashModes();
		
		if(mFlashModes != null && mFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH))
		{
			bCapable = true;
		}else{		
			bCapable = false;
		}
		
		return bCapable;
		
	}
	
	public int toggleTorch(Context ctxt, String myClass){		
		
        // Example: no camera held means the torch is off, so this requests true; a held camera
        // requests false.
        return (ultimateLiveLightVars.mCamera == null) ? toggleTorch(true, ctxt, myClass) : toggleTorch(false, ctxt, myClass);
		
	}
	
	/**
	 * Returns 2 when the request equals the recorded state and nothing is done, and 1 when an on
	 * request passes the camera steps without an exception. Off requests, a missing flash feature
	 * and exceptions return 0.
	 */
	public int toggleTorch(boolean newState, Context ctxt, String myClass){			
		
		int retVal = 0;

	    // Proceeds only when newState differs from the recorded flag; true with the flag set, or
	    // false with it clear, goes straight to 2.
	    if(!((newState && isMbTorchEnabled()) || (!newState && !isMbTorchEnabled()))) {
            	
	   		try {
                    	        	
		    	if (ultimateLiveLightVars.mCamera == null) { 

					if (!(ctxt.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))) {
						return retVal;
		    		}
	
		    		ultimateLiveLightVars.mCamera = android.hardware.Camera.open();
		    	}
	
		    	mParameters = ultimateLiveLightVars.mCamera.getParameters();
	
		    	if(isCapable()){
		     	
	    			if(newState) {
		     			
	    				pf.wakePhone(ctxt);
		     			mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		     			Log.d("CAM","turning torch on!");
		     			
	    			}else{
		     			mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
		     			
		     			pf.releasePhone();
		     			Log.d("CAM","turning torch off!");
		     		}
	
		     		updateTorchImage(ctxt, newState, myClass);
		     		ultimateLiveLightVars.mCamera.setParameters(mParameters);
	
		     		if(!newState){
	
	    				// Releasing on off keeps the rule that a held camera means the torch is
	    				// on, which the one-argument toggleTorch depends on.
	    				ultimateLiveLightVars.mCamera.release();
			     		ultimateLiveLightVars.mCamera = null;
	
		     		}
		     		// The flag changes only on this capable path; a device without torch mode, or
		     		// an exception, leaves it as it was.
		     		setMbTorchEnabled(newState);
		     		myGlobal.updateJSStatus(ctxt);
				} else {
					// Without torch mode the camera is released again, so a null camera still
					// means the torch is off.
					ultimateLiveLightVars.mCamera.release();
					ultimateLiveLightVars.mCamera = null;
				}
		     
		     	retVal = (newState) ? 1 : retVal; 

            }catch(final Exception ex) {
				// If opening failed, the camera is still null and release throws; the inner catch
				// absorbs that, and the method returns 0.
				try{
	    			ultimateLiveLightVars.mCamera.release();
		     		ultimateLiveLightVars.mCamera = null;
				} catch (Exception e) {}
            }
		} else {        				
			retVal = 2;
		}         

		return retVal;
	}
	
	/**
	 * Reads the shared static flag, not this instance's mbTorchEnabled field.
	 */
	public boolean isMbTorchEnabled(){		
		return ultimateLiveLightVars.mbTorchEnabled;		
	}

	public void setMbTorchEnabled(boolean newMbTorchEnabled){		
		ultimateLiveLightVars.mbTorchEnabled = newMbTorchEnabled;		
	}

	/**
	 * Sets imageView1 to the torch on or off image on every instance of three providers, each
	 * built from its own layout, through partial updates that keep their click handlers and other
	 * images.
	 */
	public static void updateTorchImage(Context ctxt, Boolean state, String myClass){
		
		if (state) {
			
			RemoteViews remoteViews;
			AppWidgetManager manager;
			
			// Torch widget
			remoteViews = new RemoteViews(ctxt.getPackageName(), R.layout.widget_layout_torch);
					
			remoteViews.setImageViewResource(R.id.imageView1, R.drawable.widget_phone_torch_on);
	
			manager = AppWidgetManager.getInstance(ctxt);		
			ComponentName thisAppWidget = new ComponentName(ctxt.getPackageName(), ultimateWidgetTorchLight.class.getName());
			manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisAppWidget), remoteViews);


			// No live view widget
			remoteViews = new RemoteViews(ctxt.getPackageName(), R.layout.widget_layout_no_liveview);
					
			remoteViews.setImageViewResource(R.id.imageView1, R.drawable.widget_phone_torch_on);
	
			manager = AppWidgetManager.getInstance(ctxt);		
			thisAppWidget = new ComponentName(ctxt.getPackageName(), ultimateWidgetNoLiveView.class.getName());
			manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisAppWidget), remoteViews);


			
			// Ultimate widget
			remoteViews = new RemoteViews(ctxt.getPackageName(), R.layout.widget_layout);
					
			remoteViews.setImageViewResource(R.id.imageView1, R.drawable.widget_phone_torch_on);
	
			manager = AppWidgetManager.getInstance(ctxt);		
			thisAppWidget = new ComponentName(ctxt.getPackageName(), MyWidgetProvider.class.getName());
			manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisAppWidget), remoteViews);

			
		} else {

			RemoteViews remoteViews;
			AppWidgetManager manager;

			// Torch widget
			remoteViews = new RemoteViews(ctxt.getPackageName(), R.layout.widget_layout_torch);
					
			remoteViews.setImageViewResource(R.id.imageView1, R.drawable.widget_phone_torch_off);
	
			manager = AppWidgetManager.getInstance(ctxt);		
			ComponentName thisAppWidget = new ComponentName(ctxt.getPackageName(), ultimateWidgetTorchLight.class.getName());
			manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisAppWidget), remoteViews);


			// No live view widget
			remoteViews = new RemoteViews(ctxt.getPackageName(), R.layout.widget_layout_no_liveview);
					
			remoteViews.setImageViewResource(R.id.imageView1, R.drawable.widget_phone_torch_off);
	
			manager = AppWidgetManager.getInstance(ctxt);		
			thisAppWidget = new ComponentName(ctxt.getPackageName(), ultimateWidgetNoLiveView.class.getName());
			manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisAppWidget), remoteViews);



			// Ultimate widget
			remoteViews = new RemoteViews(ctxt.getPackageName(), R.layout.widget_layout);
					
			remoteViews.setImageViewResource(R.id.imageView1, R.drawable.widget_phone_torch_off);
	
			manager = AppWidgetManager.getInstance(ctxt);		
			thisAppWidget = new ComponentName(ctxt.getPackageName(), MyWidgetProvider.class.getName());
			manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(thisAppWidget), remoteViews);
		
		}
	}
}
