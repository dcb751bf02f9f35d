package com.renvenex.util;

import android.os.Handler;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats the current time and runs timers on a Handler. A timer calls onInterval every interval
 * and onTimerComplete once its duration has passed.
 */
public class timeFuncs {

	private Handler handler;
	private timeFuncsInterface timeListener;

	/**
	 * The Handler is made on the first timer, on the thread that starts it.
	 */
	public timeFuncs() {
	}

	public timeFuncs(Handler myHandler) {
		handler = myHandler;
	}

	public String getCurrentTime(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	public String getAmPm() {
		return getCurrentTime("a");
	}

	public void addTimeListener(timeFuncsInterface listener) {
		timeListener = listener;
	}

	/**
	 * Replaces any running timer. An interval of 0 or less calls onInterval never; the duration is
	 * in milliseconds.
	 */
	public void performActionAtInterval(final long interval, Integer duration) {
		stopIntervalTracker();
		if (handler == null) {
			handler = new Handler();
		}
		final timeFuncsInterface listener = timeListener;
		if (interval > 0) {
			handler.postDelayed(new Runnable() {
				public void run() {
					listener.onInterval();
					handler.postDelayed(this, interval);
				}
			}, interval);
		}
		handler.postDelayed(new Runnable() {
			public void run() {
				stopIntervalTracker();
				listener.onTimerComplete();
			}
		}, duration);
	}

	public void stopIntervalTracker() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	public interface timeFuncsInterface {
		public void onInterval();
		public void onTimerComplete();
	}
}
