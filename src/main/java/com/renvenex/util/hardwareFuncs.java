package com.renvenex.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.ParcelUuid;
import android.os.Vibrator;

import java.util.Set;

public class hardwareFuncs {

	private Vibrator vibrator;
	private BluetoothAdapter mBluetoothAdapter;
	
	/**
	 * startVibrate
	 * This will start the vibrator with a pattern
	 * The vibrate pattern is duration of pause, duration of vibrate
	 * @param ctxt
	 * @param patternArr
	 * @param repeat
	 */
	public void startVibrate(Context ctxt, long[] patternArr, Integer repeat) {
		// The pattern alternates off and on durations, starting with off. A repeat of -1 plays it
		// once; otherwise it is the index to loop from.
		this.vibrator = (Vibrator) ctxt.getSystemService(Context.VIBRATOR_SERVICE);

			this.vibrator.vibrate(patternArr, repeat);

	}
	
	/**
	 * vibrateShort
	 * plays one short vibration
	 * @param ctxt
	 */
	public void vibrateShort(Context ctxt) {
		// Waits 0 ms, then vibrates for 100 ms.
		long[] patternArr = {0,100};
		this.startVibrate(ctxt, patternArr, -1);	
	}
	
	/**
	 * vibrateMedium
	 * vibrates twice for .5 seconds each time with no pause in between
	 * 
	 * @param ctxt
	 */
	public void vibrateMedium(Context ctxt) {
		// Two 500 ms pulses with 0 ms between them, felt as one 1 s vibration.
		long[] patternArr = {0,500,0,500};
		this.startVibrate(ctxt, patternArr, -1);	
	}
	
	/**
	 * Turns off the blueTooth
	 */
	public void turnOffBlueTooth() {
		// getDefaultAdapter returns null on devices without Bluetooth.
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter != null)
			mBluetoothAdapter.disable();
	}
	/**
	 * Turns on the blueTooth
	 */
	public void turnOnBlueTooth() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter != null)
			mBluetoothAdapter.enable();
	}
	
	public void connectToBlueToothDevice(String deviceName) {
		if(this.mBluetoothAdapter == null) {
			this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		// Logs every bonded device and its UUIDs, stopping at the first device whose name equals
		// deviceName.
		Set<BluetoothDevice> pairedDevices = this.mBluetoothAdapter.getBondedDevices();
		if(pairedDevices != null)
		{
		    for(BluetoothDevice device : pairedDevices)
		    {
		    	logging.output("device name = "+device.getName());
		    	// null while the device's service UUIDs are not cached
		    	ParcelUuid[] ids = device.getUuids();
		    	if(ids != null) {
			    	for(ParcelUuid id : ids) {
			    		logging.output("uuid = "+id.getUuid());
			    	}
		    	}
		        if(deviceName.equals(device.getName()))
		        {
		        	break;
		        }
		    }
		}
	}
	/**
	 * The vibrator is set to a specific variable so only one vibrator is used
	 * the stopVibrator is to cancel that vibration
	 */
	public void stopVibrator() {
		// startVibrate must have run first so that vibrator is set.
		this.vibrator.cancel();
	}
}
