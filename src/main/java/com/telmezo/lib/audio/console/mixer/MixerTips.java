package com.telmezo.lib.audio.console.mixer;

import com.telmezo.lib.audio.console.ConsoleMixer;
import com.telmezo.lib.audio.console.ConsoleMixerListenerAdapter;
import com.telmezo.lib.audio.console.media.MediaFile;
import com.telmezo.lib.config.UserConfig;
import com.telmezo.lib.util.SafeCollection;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Shows at most one tip at a time, and keeps each tip quiet for 2 hours after it was last shown.
 */
public class MixerTips {
	
	static public enum Tip {
		MICROPHONE,
		MONITOR
	}
	
	private final ConsoleMixer _mixer;
	private final UserConfig _userConfig;
	private final MixerTipsSnooze _snooze;
	private final SafeCollection _listeners;
	private Tip _currTip;
	
	@SuppressWarnings("serial")
	static public class MixerTipsSnooze extends HashMap<Tip, Long> implements Serializable {}
	
	public MixerTips(ConsoleMixer mixer, UserConfig userConfig) {
		_mixer      = mixer;
		_currTip    = null;
		_listeners  = new SafeCollection();
		_userConfig = userConfig;
		_snooze     = _initSnooze(userConfig);
		
		// Listen to console mixer events
		mixer.addListener(new ConsoleMixerHandler());
	}
	
	/**
	 * A tip can show if it was never shown or was shown more than 7,200,000 ms (2 * 60 * 60 *
	 * 1000) ago. Exactly at that boundary it is still snoozed.
	 */
	private boolean _canShowTip(Tip tip) {
		Long lastShown = _snooze.get(tip);
		
		// A tip can be shown again once 2 hours have passed since it was last shown
		return (lastShown == null || lastShown < System.currentTimeMillis() - (2 * 60 * 60 * 1000));
	}
	
	private MixerTipsSnooze _initSnooze(UserConfig userConfig) {
		MixerTipsSnooze snooze = userConfig.getMixerTipsSnooze();
		// With no stored map every tip starts as allowed.
		return (snooze != null ? snooze : new MixerTipsSnooze());
	}
	
	public void addListener(MixerTipsListener listener) {
		_listeners.add(listener);
	}
	
	public void hideTip(Tip tip) {
		// If the tip to hide isn't the current shown one, we're not interested
		if (_currTip != tip) return;
		
		_currTip = null;
		
		// Notify listeners about hidden tip
		for (MixerTipsListener listener : (Iterable<MixerTipsListener>) _listeners) {
			listener.onTipHide(tip);
		}
	}
	
	public void removeListener(MixerTipsListener listener) {
		_listeners.remove(listener);
	}
	
	public void showTip(Tip tip) {
		// If a tip is already shown, do nothing
		if (_currTip != null) return;
		
		_currTip = tip;
		
		// Store the last time this tip has been shown
		_snooze.put(tip, System.currentTimeMillis());
		// The whole map is written back to the user config after every show.
		_userConfig.setMixerTipsSnooze(_snooze);
		
		// Notify listeners about shown tip
		for (MixerTipsListener listener : (Iterable<MixerTipsListener>) _listeners) {
			listener.onTipShow(tip);
		}
	}
	
	
	private class ConsoleMixerHandler extends ConsoleMixerListenerAdapter {
		
		@Override
		public void onMixerMonitorChange(ConsoleMixer mixer, boolean monitorEnabled) {
			// If the monitor has been enabled, hide the tip
			if (monitorEnabled) {
				hideTip(Tip.MONITOR);
			}
		}
		
		@Override
		public void onTrackMediaPlayChange(ConsoleMixer mixer, int fileIndex, int trackIndex, MediaFile.PlaybackState newState) {
			// Skip if tips are disabled
			if (!_userConfig.isMixerTipsEnabled()) {
				return;
			}
			
			// If the monitor wasn't already enabled and a media file playback started,
			// ask the user if he wants to enable it
			if (newState == MediaFile.PlaybackState.PLAYING && _canShowTip(Tip.MONITOR) && !mixer.getMixerMonitorEnabled()) {
				showTip(Tip.MONITOR);
			}
		}
	}
}
