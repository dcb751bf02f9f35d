/*
 * Posts and cancels notifications and remembers in notificationIds which ids this instance has
 * posted. The first post of an id adds the action, lights, a vibrate pattern and auto-cancel off,
 * while posting an id already in the map updates only the title, text, icon and the ongoing
 * settings. Cancelling removes the id, so its next post counts as a first post again.
 */
package com.renvenex.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import java.util.HashMap;

public class NotificationFuncs extends Activity{
	
	/**
	 * Only true is ever stored, so holding a key means that id was posted and not cancelled.
	 */
	private HashMap<Integer, Boolean> notificationIds = new HashMap<Integer, Boolean>();

	public void setNotification(Context ctxt, int notificationId, int icon,
			String notificationText, String contentTitle, String contentText,
			Integer notifOnMill, Integer notifOffMill, Integer notifColor,
			PendingIntent pendingIntent, Boolean onGoing) {

		NotificationManager notificationManager = (NotificationManager) ctxt
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder notf = new NotificationCompat.Builder(ctxt);
		Boolean notificationRunning = false;

		if (onGoing) {
			logging.output("SET AS ONGOING!!!");
			notf.setDefaults(10);
			notf.setOnlyAlertOnce(true);
			notf.setOngoing(true);
		}

		if (notificationIds.containsKey(notificationId)) {
			notificationRunning = notificationIds.get(notificationId);
		} 
		if (!notificationRunning) {
			if (pendingIntent != null) {
				notf.addAction(icon, notificationText, pendingIntent);
			}
			notf.setAutoCancel(false);
			// Lights are set only when all three values are given.
			if (notifOnMill != null && notifOffMill != null
					&& notifColor != null) {

				notf.setLights(notifColor, notifOnMill, notifOffMill);
			}
			// A one-element pattern holding a single 0 ms delay.
			long[] vibrator = new long[1];
			notf.setVibrate(vibrator);
		}

		notf.setContentTitle(contentTitle);
		notf.setContentText(contentText);
		notf.setSmallIcon(icon);

		logging.output("Running the notification!!");

		notificationManager.notify(notificationId, notf.build());
		notificationIds.put(notificationId, true);
	}

	/**
	 * Posts with no action, no lights and not ongoing.
	 */
	public void setNotification(Context ctxt, int notificationId, int icon,
			String notificationText, String contentTitle, String contentText) {
		PendingIntent pendingIntent = null;
		setNotification(ctxt, notificationId, icon, notificationText,
				contentTitle, contentText, null, null, null, pendingIntent,
				false);
	}

	public void cancelNotification(Context ctxt,int notificationId)
	{
		NotificationManager nManager = (NotificationManager) ctxt.getSystemService(Context.NOTIFICATION_SERVICE);
		nManager.cancel(notificationId);
		notificationIds.remove(notificationId);
	}
	

}
