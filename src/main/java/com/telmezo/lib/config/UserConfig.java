/*
 * Wraps SharedPreferences with typed getters and setters for user settings and account data.
 * Objects such as the logged user, the review state and the tips snooze are stored as Base64
 * strings through SerializationUtil and cast back on read. Every write goes through apply(), which
 * updates the in-memory values at once and saves to disk in the background. Some getters remove a
 * key whose stored value can't be read and return a default instead.
 */
package com.telmezo.lib.config;

import android.content.SharedPreferences;

import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.audio.console.mixer.MixerTips;
import com.telmezo.lib.rateapp.AppReviewInternalState;
import com.telmezo.lib.storage.StorageType;
import com.telmezo.lib.util.SerializationUtil;

import java.util.Locale;

/**
 * Abstract, so a subclass supplies the preferences through the constructor and can add its own
 * keys through _getPreferences.
 */
public abstract class UserConfig
{
    private final SharedPreferences _preferences;

    public UserConfig(SharedPreferences preferences) {
        _preferences = preferences;
    }

    protected SharedPreferences _getPreferences() {
        return _preferences;
    }

    public AppReviewInternalState getAppReviewState() {
        return (AppReviewInternalState) SerializationUtil.deserializeBase64(_preferences.getString("spAppReviewState", null));
    }

    public MixerTips.MixerTipsSnooze getMixerTipsSnooze() {
        return (MixerTips.MixerTipsSnooze) SerializationUtil.deserializeBase64(_preferences.getString("spPrefTipsSnooze", null));
    }

    public String getPreference(String key) {
        return _preferences.getString(key, null);
    }

    /**
     * A missing key and "auto" both give null. A stored name that is not a StorageType constant
     * makes valueOf throw, so the key is removed, null is returned, and the next call starts from
     * a missing key.
     */
    public StorageType getPreferredStorage() {
        try {
            String value = _preferences.getString("spPrefStorage", null);

            if (value != null && !"auto".equals(value)) {
                return StorageType.valueOf(value);
            }

            else {
                return null;
            }
        }

        catch (Exception e) {
            _preferences.edit().remove("spPrefStorage").apply();
            return null;
        }
    }

    /**
     * Defaults to true when unset. If the key holds a non-boolean, getBoolean throws, the key is
     * dropped and this call returns false, while later calls get the default true.
     */
    public boolean isMixerTipsEnabled() {
        try {
            return _preferences.getBoolean("spPrefTipsEnabled", true);
        }

        catch (Exception e) {
            _preferences.edit().remove("spPrefTipsEnabled").apply();
            return false;
        }
    }

    /**
     * A null value removes the key rather than storing a serialized null.
     */
    public void setAppReviewState(AppReviewInternalState value) {
        SharedPreferences.Editor editor;

        if (value != null) {
            editor = _preferences.edit().putString("spAppReviewState", SerializationUtil.serializeBase64(value));
        } else {
            editor = _preferences.edit().remove("spAppReviewState");
        }

        editor.apply();
    }

    public void setMixerTipsSnooze(MixerTips.MixerTipsSnooze value) {
        SharedPreferences.Editor editor;

        if (value != null) {
            editor = _preferences.edit().putString("spPrefTipsSnooze", SerializationUtil.serializeBase64(value));
        } else {
            editor = _preferences.edit().remove("spPrefTipsSnooze");
        }

        editor.apply();
    }

    public void setPreference(String key, String value) {
        SharedPreferences.Editor editor = _preferences.edit().putString(key, value);

        editor.apply();
    }

    /**
     * The device's culture, like en_US.
     */
    public String getCulture() {
        return Locale.getDefault().toString();
    }

    /**
     * The language of the contents the user publishes: the device's, like en.
     */
    public String getContentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public User getLoggedUser() {
        return (User) SerializationUtil.deserializeBase64(_preferences.getString("spLoggedUser", null));
    }

    /**
     * Null removes the key.
     */
    public void setLoggedUser(User user) {
        if (user != null) {
            _preferences.edit().putString("spLoggedUser", SerializationUtil.serializeBase64(user)).apply();
        } else {
            _preferences.edit().remove("spLoggedUser").apply();
        }
    }

    /**
     * Returns 0 until setLastUserSync has stored a value.
     */
    public long getLastUserSync() {
        return _preferences.getLong("spLastUserSync", 0);
    }

    public void setLastUserSync(long time) {
        _preferences.edit().putLong("spLastUserSync", time).apply();
    }
}
