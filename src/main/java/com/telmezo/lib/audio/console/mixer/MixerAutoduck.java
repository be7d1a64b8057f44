/*
 * Sets up and exposes the mixer's auto-ducking. setup registers the input and output tracks and
 * pushes the defaults; the getters and setters pass straight through to the mixer, keeping only
 * the defaults locally. The mixer reports activity per output track; the inner handler keeps the
 * set of currently ducked tracks and notifies MixerAutoduckListeners only when that set turns from
 * empty to non-empty or back.
 */
package com.telmezo.lib.audio.console.mixer;

import com.telmezo.lib.audio.console.ConsoleMixer;
import com.telmezo.lib.audio.console.ConsoleMixerListenerAdapter;
import com.telmezo.lib.util.SafeCollection;

import java.util.HashSet;
import java.util.Set;

/**
 * Auto-ducking settings of the mixer: while an input track (the microphone) is above the attack
 * threshold, the output tracks drop by the duck amount.
 */
public class MixerAutoduck {
    public static final boolean ENABLED_DEFAULT = true;
    /**
     * In dBFS, like the duck amount: with these defaults, input above -30 dBFS lowers the outputs
     * by 20 dB.
     */
    public static final double ATTACK_THRESHOLD_DEFAULT = -30;
    /**
     * Milliseconds: 20 ms to engage, 500 ms to release, 100 ms ramp.
     */
    public static final int ATTACK_TIME_DEFAULT = 20;
    public static final int RELEASE_TIME_DEFAULT = 500;
    public static final int RAMP_TIME_DEFAULT = 100;
    public static final double DUCK_AMOUNT_DEFAULT = -20;

    private final ConsoleMixer _mixer;
    private final SafeCollection _listeners = new SafeCollection();
    /**
     * Output tracks the mixer last reported as ducked; locked on itself because mixer events and
     * getAttacked callers may run on different threads.
     */
    private final Set<Integer> _attackedTracks = new HashSet<Integer>();

    public MixerAutoduck(ConsoleMixer mixer) {
        _mixer = mixer;
        mixer.addListener(new ConsoleMixerHandler());
    }

    /**
     * Declare the tracks and apply the default settings; run once the mixer is initialized.
     */
    public void setup(int inputTrackId, int[] outputTrackIds) {
        _mixer.addAutoduckInputTrack(inputTrackId);
        for (int trackId : outputTrackIds) {
            _mixer.addAutoduckOutputTrack(trackId);
        }
        _mixer.setAutoduckAttackThreshold(ATTACK_THRESHOLD_DEFAULT);
        _mixer.setAutoduckAttackTime(ATTACK_TIME_DEFAULT);
        _mixer.setAutoduckReleaseTime(RELEASE_TIME_DEFAULT);
        _mixer.setAutoduckRampTime(RAMP_TIME_DEFAULT);
        _mixer.setAutoduckDuckAmount(DUCK_AMOUNT_DEFAULT);
        // Enabled is set last, once every other setting is in place.
        _mixer.setAutoduckEnabled(ENABLED_DEFAULT);
    }

    public void addListener(MixerAutoduckListener listener) { _listeners.add(listener); }

    public void removeListener(MixerAutoduckListener listener) { _listeners.remove(listener); }

    /** True while any output track is ducked. */
    public boolean getAttacked() {
        synchronized (_attackedTracks) {
            return !_attackedTracks.isEmpty();
        }
    }

    public boolean getEnabled() { return _mixer.getAutoduckEnabled(); }

    public void setEnabled(boolean enabled) {
        // Setting the current value neither calls the mixer nor notifies anyone.
        if (enabled == getEnabled()) {
            return;
        }
        _mixer.setAutoduckEnabled(enabled);
        for (MixerAutoduckListener listener : (Iterable<MixerAutoduckListener>) _listeners) {
            listener.onAutoduckEnabledChange(enabled);
        }
    }

    public double getAttackThreshold() { return _mixer.getAutoduckAttackThreshold(); }

    public double getAttackThresholdDefault() { return ATTACK_THRESHOLD_DEFAULT; }

    /**
     * Unlike setEnabled, the value setters notify no listener.
     */
    public void setAttackThreshold(double dbValue) { _mixer.setAutoduckAttackThreshold(dbValue); }

    public int getAttackTime() { return _mixer.getAutoduckAttackTime(); }

    public int getAttackTimeDefault() { return ATTACK_TIME_DEFAULT; }

    public void setAttackTime(int millis) { _mixer.setAutoduckAttackTime(millis); }

    public int getReleaseTime() { return _mixer.getAutoduckReleaseTime(); }

    public int getReleaseTimeDefault() { return RELEASE_TIME_DEFAULT; }

    public void setReleaseTime(int millis) { _mixer.setAutoduckReleaseTime(millis); }

    public double getDuckAmount() { return _mixer.getAutoduckDuckAmount(); }

    public double getDuckAmountDefault() { return DUCK_AMOUNT_DEFAULT; }

    public void setDuckAmount(double dbValue) { _mixer.setAutoduckDuckAmount(dbValue); }

    private class ConsoleMixerHandler extends ConsoleMixerListenerAdapter {
        @Override
        public void onAutoduckActivityChange(ConsoleMixer mixer, int trackId, boolean active) {
            boolean before;
            boolean after;
            synchronized (_attackedTracks) {
                // Before and after are read under the same lock as the change, so each transition
                // is seen once. Example: {3} ducked, 5 turns active gives {3,5}, both true, no
                // event; a repeated active for 5 changes nothing; only the release emptying the
                // set notifies false.
                before = !_attackedTracks.isEmpty();
                if (active) {
                    _attackedTracks.add(trackId);
                } else {
                    _attackedTracks.remove(trackId);
                }
                after = !_attackedTracks.isEmpty();
            }
            if (before == after) {
                return;
            }
            // Listeners are called outside the lock, with the state after the change.
            for (MixerAutoduckListener listener : (Iterable<MixerAutoduckListener>) _listeners) {
                listener.onAutoduckActivityChange(after);
            }
        }
    }
}
