/*
 * Silences or restores the ringer and the music, alarm, notification and system streams, and sets
 * the music stream's volume. Each method fetches the AudioManager from the given Context into a
 * field, so no setup call is needed first.
 */
package com.renvenex.util;

import android.content.Context;
import android.media.AudioManager;

public class audioFuncs {

	private AudioManager audioManager;
	
	public void muteAll(Context ctxt) {
		this.audioManager = (AudioManager) ctxt.getSystemService(Context.AUDIO_SERVICE);
		this.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		this.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		this.audioManager.setStreamMute(AudioManager.STREAM_ALARM, true);
		this.audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
		this.audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
		
	}
	
	/**
	 * Always switches the ringer to normal mode, because nothing from before muteAll is saved.
	 */
	public void unMuteAll(Context ctxt) {
		this.audioManager = (AudioManager) ctxt.getSystemService(Context.AUDIO_SERVICE);
		this.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		this.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		this.audioManager.setStreamMute(AudioManager.STREAM_ALARM, false);
		this.audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
		this.audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
		
	}
	
	public void setMediaVolume(Context ctxt, Integer newVolume) {
		this.audioManager = (AudioManager) ctxt.getSystemService(Context.AUDIO_SERVICE);
		// newVolume is passed as given, so it must lie within the music stream's range; flags of 0
		// shows no volume UI and plays no sound.
		this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
	}
    
}
