package com.renvenex.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.HashMap;

/**
 * Keeps each alarm's PendingIntent by id, so cancelAlarm can find it again.
 */
public class alarmManagerFuncs {

	private HashMap<Integer,PendingIntent> alarms = new HashMap<Integer,PendingIntent>();
	public <T> void cancelAlarm(Integer id, Context ctxt) {
		AlarmManager alarmManager = (AlarmManager)ctxt.getSystemService(Context.ALARM_SERVICE);
		// Ids that were never set are ignored.
		if(this.alarms.get(id) != null) {
			alarmManager.cancel(this.alarms.get(id));
		}
	}
	/**
	 * setAlarm
	 * Repeats every half hour, the first alarm also goes off after half an hour
	 * @param id
	 * @param ctxt
	 * @param endTime		not used
	 * @param myClass		the class you want called when the alarm goes off
	 */
	public <T> void setAlarm(Integer id, Context ctxt, long endTime, Class<T> myClass) {
		AlarmManager alarmManager = (AlarmManager)ctxt.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent(ctxt, myClass);
		// Request code 0 with FLAG_UPDATE_CURRENT makes alarms for the same class share one
		// PendingIntent. Cancelling any of their ids cancels that shared alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctxt, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		this.alarms.put(id, pendingIntent);
		
		long interval = AlarmManager.INTERVAL_HALF_HOUR;
		// The first trigger is an elapsed-realtime value, counted from boot.
		alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, interval, pendingIntent);
	}
	
	
	
	/**
	 * setAlarm
	 * @param id
	 * @param ctxt
	 * @param startTime			the first alarm time in milliseconds
	 * @param interval			the repeated alarm time in milliseconds
	 * @param myClass			The class you want called when the alarm goes off
	 */
	public <T> void setAlarm(Integer id, Context ctxt, long startTime, long interval, Class<T> myClass) {
		AlarmManager alarmManager = (AlarmManager)ctxt.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent(ctxt, myClass);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctxt, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		this.alarms.put(id, pendingIntent);

		// startTime is an elapsed-realtime value, counted from boot. Delivery times are inexact.
		alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, startTime, interval, pendingIntent);
	}
	
}
