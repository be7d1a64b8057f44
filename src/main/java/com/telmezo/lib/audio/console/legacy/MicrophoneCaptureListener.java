/*
 * Callback contract for captured microphone audio byte ranges and microphone state changes.
 */
package com.telmezo.lib.audio.console.legacy;

public interface MicrophoneCaptureListener {

	public void onMicrophoneAudio(byte[] buffer, int offset, int length);
	
	public void onMicrophoneStateChange(MicrophoneCapture.State newState);
}
