/*
 * User-specific settings stored in the SharedPreferences handed to the superclass. The walkthrough
 * history and the upgrade plan state are kept as Base64 strings: each setter serializes its
 * object, or removes the key when given null, and each getter reads the string back with a null
 * default before deserializing it. The monitor and mute flags are read as booleans with a default
 * of false. If reading a flag throws, its key is removed, so the next read returns that default.
 */
package com.telmezo.android.studio.config;

import android.content.SharedPreferences;

import com.telmezo.android.studio.upgrade.UpgradePlanInternalState;
import com.telmezo.lib.config.UserConfig;
import com.telmezo.lib.util.SerializationUtil;

import java.util.HashMap;

public class StudioUserConfig extends UserConfig {
    public StudioUserConfig(SharedPreferences preferences) {
        super(preferences);
    }

    /**
     * Get walkthrough history.
     */
    public HashMap getWalkthroughHistory() {
        // A missing key yields null here, and that null is passed straight to the deserializer.
        String serialized = _getPreferences().getString("studio:walkthroughHistoryKey", null);
        // The cast is checked at runtime, so a stored object that is not a HashMap throws
        // ClassCastException instead of returning.
        return (HashMap) SerializationUtil.deserializeBase64(serialized);
    }

    /**
     * Check if monitor button is enabled.
     */
    public boolean isMonitorButtonEnabled() {
        try {
            // SharedPreferences.getBoolean throws ClassCastException when the key holds a
            // non-boolean value, such as a string written under the same key.
            return _getPreferences().getBoolean("spPrefMonitorEnabled", false);
        } catch (Exception e) {
            // Removing the bad entry means the next call reaches getBoolean without an exception.
            // apply() writes asynchronously, and this call still answers false.
            _getPreferences().edit().remove("spPrefMonitorEnabled").apply();

            return false;
        }
    }

    /**
     * Check if mute button is enabled.
     */
    public boolean isMuteButtonEnabled() {
        try {
            // Same recovery as the monitor flag: an unreadable value is removed, and the method
            // falls back to false.
            return _getPreferences().getBoolean("spPrefMuteEnabled", false);
        } catch (Exception e) {
            _getPreferences().edit().remove("spPrefMuteEnabled").apply();

            return false;
        }
    }

    /**
     * Store walkthrough history (removes it when null).
     */
    public void setWalkthroughHistory(HashMap history) {
        (history != null ?
            _getPreferences()
                .edit()
                .putString("studio:walkthroughHistoryKey", SerializationUtil.serializeBase64(history)) :
            _getPreferences()
                .edit()
                .remove("studio:walkthroughHistoryKey"))
            .apply();
    }

    /**
     * Get the upgrade plan proposal state, or null when none is stored.
     */
    public UpgradePlanInternalState getUpgradePlanState() {
        // Uses its own key, separate from the walkthrough history, so the two serialized blobs
        // never overwrite each other.
        String serialized = _getPreferences().getString("studio:upgradePlanStateKey", null);
        // If the stored object is of a different class, the cast throws instead of returning null.
        return (UpgradePlanInternalState) SerializationUtil.deserializeBase64(serialized);
    }

    /**
     * Store the upgrade plan proposal state (removes it when null).
     */
    public void setUpgradePlanState(UpgradePlanInternalState state) {
        (state != null ?
            _getPreferences()
                .edit()
                .putString("studio:upgradePlanStateKey", SerializationUtil.serializeBase64(state)) :
            _getPreferences()
                .edit()
                .remove("studio:upgradePlanStateKey"))
            .apply();
    }
}
