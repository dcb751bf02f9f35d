/*
 * Minimal started service that stores itself in a static field in onCreate, so getInstance returns
 * null until that has run; it asks not to be restarted and refuses binding.
 */
package com.renvenex.plugins;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ultimateLiveLightService extends Service{
	public static String someValue = "Hello from my singleton app!!";
	
	private static ultimateLiveLightService singleton;
	 
	public static ultimateLiveLightService getInstance(){
		return singleton;
	}
	   
	@Override
	public void onCreate() {
		super.onCreate();
		singleton = this;
	}
	   
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
