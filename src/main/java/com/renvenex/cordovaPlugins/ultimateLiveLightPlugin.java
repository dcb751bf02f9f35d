/*
 * Cordova plugin that answers JavaScript calls for the live-light feature by dispatching on the
 * action name in execute. Each branch reads or changes state held elsewhere (the plugin service's
 * static flags, a camera helper owned by this instance, shared preferences) and replies through
 * the callback, mostly with status OK. Unrecognised names get INVALID_ACTION. Whatever the action,
 * execute returns true, so it reports every action name as handled.
 */
package com.renvenex.cordovaPlugins;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.renvenex.plugins.cameraFunctions;
import com.renvenex.plugins.phoneLightActivity;
import com.renvenex.plugins.ultimateLiveLightPluginService;
import com.renvenex.plugins.ultimateLiveLightVars;
import com.renvenex.ultimateLiveLight.CordovaApp;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ultimateLiveLightPlugin extends CordovaPlugin {
    public static final String ACTION_INIT = "init";
    public static final String ACTION_SPEECH_RECOGNIZE = "startRecognize";

    public static final String NOT_PRESENT_MESSAGE = "Speech recognition is not present or enabled";


    private ArrayList startTime;
    private cameraFunctions cam = new cameraFunctions();
    private String speechRecognizerCallbackId = "";
    private boolean recognizerPresent = false;

    private ultimateLiveLightVars myVars = new ultimateLiveLightVars();

    /**
     * Static, so the value that init returns is shared by every instance of this plugin; whichever
     * code sets it decides what the page sees.
     */
    public static String openedFrom = "self";

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callback) throws JSONException {
        if (ACTION_INIT.equals(action)) {
            callback.sendPluginResult(new PluginResult(
                    PluginResult.Status.OK, openedFrom));
        } else if ("checkStatus".equals(action)) {
            // The three flags are gathered into one object and sent as its JSON string, so the
            // page must parse the reply itself.
            JSONObject json = new JSONObject();
            try {
                json.put("liveViewConnected", ultimateLiveLightPluginService.isLiveViewConnected());
                json.put("torchOn", cam.isMbTorchEnabled());
                json.put("liveViewScreenOn", ultimateLiveLightPluginService.isLightOn());

            } catch (JSONException e) {
                Log.d("status check error", e.getMessage());
            }
            callback.sendPluginResult(new PluginResult(
                    PluginResult.Status.OK, json.toString()));
        } else if ("phoneScreen".equals(action)) {
            // commit writes synchronously before the activity starts, so the new screen can
            // already read phoneScreenLaunched as true.
            SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(cordova.getActivity());
            SharedPreferences.Editor editor = app_preferences.edit();
            editor.putBoolean("phoneScreenLaunched", true);
            editor.commit();
            cordova.getActivity().startActivity(new Intent(cordova.getActivity(), phoneLightActivity.class));
            Log.d("WHAT", "launching from ultimateLiveLight.java");
            callback.sendPluginResult(new PluginResult(
                    PluginResult.Status.OK));
        } else if ("toggleTorch".equals(action)) {
            int state = 0;
            try {
                // The reply is the camera helper's torch flag after the call; if the first
                // argument is missing or not a number, getInt throws, toggleTorch is skipped and
                // the current flag is still returned with OK.
                state = args.getInt(0);
                cam.toggleTorch(cordova.getActivity(), this.getClass().getName());

            } catch (JSONException e) {

            }
            callback.sendPluginResult(new PluginResult(
                    PluginResult.Status.OK, cam.isMbTorchEnabled()));
        } else if ("toggleLiveView".equals(action)) {
            int state = 0;
            try {
                // 1 forces the light on, 0 forces it off, and any other number toggles it and
                // reports the result as 1 or 0; for example, 5 toggles, and if the light ends up
                // on the reply is 1. If the argument cannot be read, state stays 0 and 0 is
                // returned.
                state = args.getInt(0);
                if (state == 1) {
                    ultimateLiveLightPluginService.toggleLiveLight(true);
                } else if (state == 0) {
                    ultimateLiveLightPluginService.toggleLiveLight(false);
                } else {
                    if (ultimateLiveLightPluginService.toggleLiveLight()) {
                        state = 1;
                    } else {
                        state = 0;
                    }
                }
            } catch (JSONException e) {
                Log.d("LIVEVIEW", e.getMessage());
            }
            callback.sendPluginResult(new PluginResult(
                    PluginResult.Status.OK, state));
        } else if ("close".equals(action)) {
            // Closes the app window and the phone light screen together before acknowledging.
            CordovaApp.closeWindow();
            myVars.closePhoneLight();

            callback.sendPluginResult(new PluginResult(
                    PluginResult.Status.OK));
        } else {
            String res = "Unknown action: " + action;
            callback.sendPluginResult(new PluginResult(
                    PluginResult.Status.INVALID_ACTION, res));
        }
        return true;
    }


}
