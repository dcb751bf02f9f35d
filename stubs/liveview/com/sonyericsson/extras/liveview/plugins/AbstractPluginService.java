/*
 * Stand-in for the LiveView SDK's AbstractPluginService (the accessory's host app is not rebuilt
 * here). It gives the plugin the accessory stand-in, its id and the app's preferences when the
 * service is created; the accessory's events are the plugin's own callbacks, called as the
 * accessory would call them.
 */
package com.sonyericsson.extras.liveview.plugins;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;

public abstract class AbstractPluginService extends Service {

    /** The accessory, public so that a run can read what it shows. */
    public static LiveViewAdapter mLiveViewAdapter;
    protected static int mPluginId;
    protected static SharedPreferences mSharedPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        mLiveViewAdapter = new LiveViewAdapter();
        mPluginId = 1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The accessory opened the plugin. */
    public void startPlugin() {
    }

    protected abstract boolean isSandboxPlugin();

    protected abstract void startWork();

    protected abstract void stopWork();

    protected abstract void onServiceConnectedExtended(ComponentName className, IBinder service);

    protected abstract void onServiceDisconnectedExtended(ComponentName className);

    protected abstract void onSharedPreferenceChangedExtended(SharedPreferences prefs, String key);

    protected abstract void stopPlugin();

    protected abstract void button(String buttonType, boolean doublepress, boolean longpress);

    protected abstract void displayCaps(int displayWidthPx, int displayHeigthPx);

    protected abstract void onUnregistered() throws RemoteException;

    protected abstract void openInPhone(String openInPhoneAction);

    protected abstract void screenMode(int mode);
}
