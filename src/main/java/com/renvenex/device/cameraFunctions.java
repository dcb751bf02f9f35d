/*
 * Controls the camera flash as a torch through the legacy Camera API, keeping one open Camera and
 * an mbTorchEnabled flag that callers query. initCamera opens the camera lazily and only if the
 * device reports a flash; turnTorchOn and toggleTorch each retry once after releasing. Turning the
 * torch on also takes a partial wake lock through powerFunctions, which releaseCamera gives back.
 * releaseCamera clears the camera and the flag, so the flag tracks what this instance did, whereas
 * checkTorchEnabled reads the hardware's flash mode.
 */
package com.renvenex.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.util.Log;

import com.renvenex.util.logging;

import java.util.List;

@SuppressWarnings("deprecation")
public class cameraFunctions {


    public static final String CMD_HAS_TORCH = "isCapable";
    public static final String CMD_IS_ON = "isOn";
    public static final String CMD_TOGGLE = "toggle";
    public static final String CMD_ON = "turnOn";
    public static final String CMD_OFF = "turnOff";


    private Camera mCamera;
    /**
     * Public, and refreshed from the camera before each use; it is null until the first successful
     * read.
     */
    public Parameters mParameters;
    private boolean mbTorchEnabled = false;

    private powerFunctions pf = new powerFunctions();

    protected boolean isCapable() {
        boolean result = false;
        // getSupportedFlashModes can return null on devices without flash, which counts as not
        // capable; mParameters must already be loaded, as toggleTorch does first.
        List<String> flashModes = mParameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(Parameters.FLASH_MODE_TORCH))
            result = true;

        return result;
    }

    public Boolean initCamera(Context ctxt) {
        if (mCamera == null) {
            if (ctxt.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                try {

                    mCamera = Camera.open();

                } catch (Exception e) {
                    logging.output(e);
                    releaseCamera();
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }


    /*
   COMMAND - TURN TORCH ON
    */
    public void turnTorchOn(Context ctxt) {
        Log.d("renvenex", "Camera is off");
        powerFunctions.wakePhone(ctxt);
        // Retries once after releasing; on the second failure the wake lock taken above is given
        // back.
        if (!initCamera(ctxt)) {
            releaseCamera();
            if (!initCamera(ctxt)) {
                Log.d("renvenex", "Can't access camera");
                powerFunctions.releasePhone();
                return;
            }
        }
        mParameters = mCamera.getParameters();


        mParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);


        Log.d("renvenex", "turning torch on!");
        mbTorchEnabled = true;

        mCamera.setParameters(mParameters);


    }

    public void turnTorchOff() {
        // here is where we TURN OFF!
        if (mCamera != null) {
            mParameters.setFlashMode(Parameters.FLASH_MODE_ON);

            Log.d("renvenex", "turning torch off!");
            releaseCamera();
        }
        mbTorchEnabled = false;
    }

    /*
    COMMAND - TOGGLE TORCH
     */
    public Boolean toggleTorch(Context ctxt) {
        try {
            if (!initCamera(ctxt)) {
                releaseCamera();
                if (!initCamera(ctxt)) {
                    Log.d("renvenex", "Can't access camera");
                    return false;
                }
            }

            mParameters = mCamera.getParameters();
            if (isCapable()) {


                // Any mode other than off, such as on or auto, is treated as lit and leads to
                // turning the torch off.
                if (mParameters.getFlashMode().equals(Parameters.FLASH_MODE_OFF)) {
                    turnTorchOn(ctxt);

                } else {
                    turnTorchOff();
                    Log.d("renvenex", "Camera is on");

                }


            }
        } catch (Exception e) {
            // On failure the camera is released and the flag cleared, so false is returned; if
            // mCamera is null the inner release throws first and the flag keeps its prior value.
            try {
                mCamera.release();
                mCamera = null;
                mbTorchEnabled = false;
            } catch (Exception e2) {

            }
        }

        return mbTorchEnabled;

    }

    /*
   Reports whether the camera's flash mode is anything other than off
    */
    public boolean checkTorchEnabled(Context ctxt) {
        boolean isOn = false;
        // Opens the camera if needed and leaves it open after reading; without a flash feature the
        // result is false.
        if (initCamera(ctxt)) {
            mParameters = mCamera.getParameters();
            if (!mParameters.getFlashMode().equals(Parameters.FLASH_MODE_OFF)) {
                isOn = true;
            }

        }

        return isOn;

    }

    public boolean isMbTorchEnabled() {
        return mbTorchEnabled;
    }


    public void releaseCamera() {
        try {
            // With mCamera null this throws at once and nothing after it runs, so the flag and
            // wake lock stay as they were.
            mCamera.release();
            mCamera = null;
            mbTorchEnabled = false;
            powerFunctions.releasePhone();
        } catch (Exception e2) {

        }
    }

    // Only logs the requested state; the torch state itself is left unchanged
    public void setMbTorchEnabled(boolean mbTorchEnabled) {
        if (mbTorchEnabled == false) {
            Log.d("renvenex", "state set to false");
        } else {
            Log.d("renvenex", "state set to true");
        }
    }

}
