/*
 * Single-method callback that TTS.onEvent invokes through its callback field.
 */
package com.renvenex.util;

public interface TTSInterface {
	public void onUtteranceComplete();
}
