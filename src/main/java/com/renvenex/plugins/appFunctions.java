package com.renvenex.plugins;

import android.app.Application;
import android.content.Intent;

public class appFunctions extends Application{
	
	// Launch the app with the given package name
	protected void launchApp(String appPackage)
	{
		// getLaunchIntentForPackage returns null when the package has no launch activity; nothing
		// is started then.
		Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(appPackage);
		if (LaunchIntent != null)
			startActivity(LaunchIntent);
	}
}
