/*
 * Helpers for installed apps: a fixed table of common packages with short names, plus its reverse;
 * a list of launcher activities turned into dataFuncs records holding name, 40x40 icon string and
 * package; label lookup; launching an app while holding a wake lock; and killing the background
 * processes of running services. launchApp and the releaseWake runnable share the wl field: a lock
 * is acquired only when none is held, and every launch posts a release, so the earliest pending
 * release frees it. For example, launching at 0 ms and again at 3000 ms, each with 5000, releases
 * the lock at 5000 ms, and the release at 8000 ms finds wl null and does nothing.
 */
package com.renvenex.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.PowerManager;
import android.widget.Toast;

import com.gartatra.data.dataFuncs;
import com.renvenex.imaging.imageConversions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationFuncs {
    /**
     * Null means no wake lock is held.
     */
    PowerManager.WakeLock wl = null;
    /**
     * Bound to the thread that constructs this object, which must have a Looper; releaseWake runs
     * on that thread.
     */
    private Handler myHandler = new Handler();
    private textFuncs textFuncs = new textFuncs();
    private imageConversions imageConversions = new imageConversions();
    public HashMap<String, String> commonAppsByPackage = new HashMap<String, String>();
    /**
     * Filled by reversing commonAppsByPackage, so a short name maps back to its package.
     */
    public HashMap<String, String> commonAppsByName = new HashMap<String, String>();

    public ApplicationFuncs()
    {
        commonAppsByPackage.put("mobi.beyondpod","beyond pod");
        commonAppsByPackage.put("com.google.android.apps.maps","maps");
        commonAppsByPackage.put("com.android.calendar","calendar");
        commonAppsByPackage.put("com.sec.android.app.camera","camera");
        commonAppsByPackage.put("com.sec.android.app.voicerecorder","voice recorder");

        for (Map.Entry<String, String> entry : commonAppsByPackage.entrySet()) {
            commonAppsByName.put(entry.getValue(), entry.getKey());
        }

    }

    /**
     * ACTION_MAIN with CATEGORY_LAUNCHER matches the activities that launchers show as apps.
     */
    public dataFuncs getRunnableApps(Context ctxt) throws PackageManager.NameNotFoundException
    {
        logging.output("getting the apps");
    	Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        
        return getInstalledComponentList(ctxt,mainIntent);	
    }
    
    /**
     * Each resolved activity that has activityInfo becomes one record named after its package, so
     * an app with two launcher activities appears twice; a NameNotFoundException from loading an
     * app's resources ends the whole listing.
     */
    public dataFuncs getInstalledComponentList(Context ctxt,Intent mainIntent) throws PackageManager.NameNotFoundException
    {
    	List<ResolveInfo> ril = ctxt.getPackageManager().queryIntentActivities(mainIntent, 0);
        List componentList = new ArrayList();
        String name = null;
        String packageName = "";
        dataFuncs allPackages;
        dataFuncs packageInfo;
        allPackages = new dataFuncs("installedComponentList",ctxt);

        for (ResolveInfo ri : ril)
        {
            if (ri.activityInfo != null)
            {
                packageName = ri.activityInfo.packageName;

                packageInfo = new dataFuncs(packageName,ctxt);
                Resources res =  ctxt.getPackageManager().getResourcesForApplication(ri.activityInfo.applicationInfo);
                String bmpString = "";
                try
                {
                    // Any failure in decoding, scaling or converting the icon is caught below and
                    // leaves the icon as an empty string.
                    Bitmap initialBitMap = BitmapFactory.decodeResource(res, ri.getIconResource());


                    Bitmap scaledBitMap = Bitmap.createScaledBitmap(
                        initialBitMap, 40, 40, false);
                    bmpString = imageConversions.BitMapToString(scaledBitMap);

                } catch(Exception e)
                {
                    // icon could not be loaded; keep the empty string
                }

                // A label resource of 0 means the activity has no label of its own, so the
                // application's label is used.
                if (ri.activityInfo.labelRes != 0 )
                    name = res.getString(ri.activityInfo.labelRes);
                else
                    name= ri.activityInfo.applicationInfo.loadLabel( ctxt.getPackageManager()).toString();


                packageInfo.add("name",name);
                packageInfo.add("icon",bmpString);
                packageInfo.add("packageName",packageName);
                allPackages.add(packageInfo);

            }
        }

        return allPackages;
    }
    
    public String getApplicationNameFromPackage(Context ctxt,String packageName)
    {
    	final PackageManager pm = ctxt.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        // Returns null when the package is not installed.
        return (String) (ai != null ? pm.getApplicationLabel(ai) : null);
    }
    
    /**
     * packageName must not be null and releaseTimeInMill is unboxed for postDelayed, so null in
     * either throws; "voiceSearch" is a reserved value that opens web voice search instead of a
     * package.
     */
    public void launchApp(Context ctxt,String packageName,Integer releaseTimeInMill)
    {
        if(wl==null)
        {
        	PowerManager pm = (PowerManager) ctxt.getSystemService(Context.POWER_SERVICE);
        	// FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on at once, and
        	// ON_AFTER_RELEASE keeps it on briefly after the release.
        	wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "My_App"); 
        	wl.acquire();
        }
        
        if (packageName.equals("voiceSearch"))
        {
        	Intent intent = new Intent("android.speech.action.WEB_SEARCH");
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	// A device without voice search has no activity for it; the release below is still
        	// posted.
        	try
        	{
        		ctxt.startActivity(intent);
        	}
        	catch (Exception e)
        	{
        		logging.output(e);
        	}
        }
        else
        {
        	logging.output("launching " + packageName);
            try
            {
            	// getLaunchIntentForPackage gives null for a package without a launcher activity,
            	// and the failed start lands in the catch that shows the toast.
            	ctxt.startActivity(ctxt.getPackageManager().getLaunchIntentForPackage(packageName));
            }
            catch (Exception e)
            {
            	CharSequence text = "Could not Start Music Player!";
            	int duration = Toast.LENGTH_SHORT;
            	Toast toast = Toast.makeText(ctxt, text, duration);
            	toast.show();
            	logging.output(e);
            }
        }
        
    	// Posted whether or not the launch succeeded, so the lock is always scheduled for release.
    	myHandler.postDelayed(releaseWake,releaseTimeInMill);
    	
    }

    
    private Runnable releaseWake = new Runnable() {
        @Override
        public void run() {
        	
        	if (wl!=null)
        	{
        		wl.release();
            	wl = null;
        	}
    		
        }
    };
    
    public void killBackgroundProcess(Context ctxt,String packageName)
    {
    	ActivityManager am = (ActivityManager) ctxt.getSystemService(Context.ACTIVITY_SERVICE);
    	am.killBackgroundProcesses(packageName);
    	
    }
    
    public List<ActivityManager.RunningServiceInfo> getRunningServices(Context ctxt)
    {
    	// Returns at most 100 services.
    	return ((ActivityManager) ctxt.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(100);
    }
    
    /**
     * Counts kill requests, not confirmed kills; a package running several services is killed and
     * counted once per service, and services with a null clientPackage are skipped.
     */
    public Integer killBackgroundServices(Context ctxt)
    {
    	String tempPackageName;
    	ActivityManager.RunningServiceInfo service;
    	List<ActivityManager.RunningServiceInfo> runningServices = getRunningServices(ctxt);
    	Integer killCount = 0;
    	for (int x = 0;x<runningServices.size();x++)
    	{
    		service = runningServices.get(x);
    		tempPackageName = service.clientPackage;
    		if(tempPackageName != null)
    		{
    			logging.output("package = " + service.service.getPackageName());
    			
    			// leave google, renvenex and android packages running
    			if (!service.service.getPackageName().matches("^com\\.(google|dynamicu|android).*"))
    			{
    				killBackgroundProcess(ctxt,service.service.getPackageName());
    				killCount = killCount + 1;
    			}
    		}
    		
    	}
    	return killCount;
    }
}
