package com.renvenex.util;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

public class gestureFuncs {

	private gestureFuncsInterface gestureListener;
	private Integer trackingWindowMill = 500; // this is how much trackingdata you want to store, default is 500 milliseconds, or 5/10 second
	private Integer trackingEventMill = 100; // how often you want to run the event handler, default is 100 milliseconds, or 1/10 second
	private Integer trackingCount = 0;
	public float maxX = 10f;
	public float maxY = 10f;
	public float maxZ = 10f;
	private Boolean isTracking = false;
	
	private ArrayList<dataInfo[]> trackingDataInfo = new ArrayList<>();
	private ArrayList<float[]> trackingData = new ArrayList<>();
	private HashMap<Integer, ArrayList<float[]>> trackingDataChunks = new HashMap<>();
	
	private Handler trackingHandler = new Handler();
	
	/**
	 * Runs every trackingEventMill while tracking. It averages the samples gathered since the last
	 * run, then discards them.
	 */
	private Runnable trackingTimeout = new Runnable() {
		public void run() {
			
			analyzeTrackingData(trackingData);
			logging.output(trackingData);
			
			// A fresh list, so each run only sees the samples added since the previous run.
			trackingData = new ArrayList<>();
			
			logging.output("trackingCount = "+trackingCount);
			
			// Reposts only while tracking. stopTracking also removes any pending post.
			if(isTracking) {
				trackingHandler.postDelayed(trackingTimeout, trackingEventMill);
			}
		}
	};
	
	public void addGestureListener(gestureFuncsInterface listener) {
		this.gestureListener = listener;
	}
	/* 
	 * Setters
	 * 
	 * */
	public gestureFuncs setTrackingWindowMill(Integer newTrackingMill) { 
		this.trackingWindowMill = newTrackingMill;
		return this;
	}
	
	public gestureFuncs setTrackingEventMill(Integer newTrackingEventMill) { 
		this.trackingEventMill = newTrackingEventMill;
		return this;
	}
	
	
	public void updateData(float[] data) {
		this.trackingData.add(data);
		logging.output(data);
	}
	
	public void startTracking() {
		logging.output("tracking begins!!");
		
		this.isTracking = true;
		
		this.trackingHandler.postDelayed(this.trackingTimeout, this.trackingEventMill);

	}
	public void stopTracking() {
		this.isTracking = false;
		this.trackingHandler.removeCallbacks(this.trackingTimeout);
	}
	
	/**
	 * Every sample needs at least three values: x, y and z. An empty list gives NaN averages,
	 * since 0f/0 is NaN, and counts as slow movement.
	 */
	public void analyzeTrackingData(ArrayList<float[]> data) {
		float xTotal= 0;
		float yTotal= 0;
		float zTotal= 0;
		for(int X=0; X<data.size(); X++) {
			float[] current = data.get(X);
			float x = current[0];
			float y= current[1];
			float z= current[2];
			
			xTotal += x;
			yTotal += y;
			zTotal += z;
		}
		dataInfo dataTemp = new dataInfo();
		dataTemp.xAvg = xTotal/data.size();
		dataTemp.yAvg = yTotal/data.size();
		dataTemp.zAvg = zTotal/data.size();
		// The strongest axis, as a share of its max: past the max is fast, past half of it medium.
		float movement = Math.max(Math.abs(dataTemp.xAvg)/maxX, Math.max(Math.abs(dataTemp.yAvg)/maxY, Math.abs(dataTemp.zAvg)/maxZ));
		if (gestureListener != null) {
			if (movement > 1) {
				gestureListener.onFastMovement();
			} else if (movement > 0.5) {
				gestureListener.onMediumMovement();
			} else {
				gestureListener.onSlowMovement();
			}
		}
	}

	private class dataInfo {
		private float xAvg;
		private float yAvg;
		private float zAvg;
		private Integer totalMovement;
	}
	public interface gestureFuncsInterface {
		public void onSlowMovement();
		public void onMediumMovement();
		public void onFastMovement();
	}
	
}
