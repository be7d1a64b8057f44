/*
 * Gives typed access to two SharedPreferences stores: the logged user, its last sync time and the
 * API token live in the encrypted store, everything else in the plain one. Models are kept as JSON
 * strings through the parsers' encoders and decoders. A listener on the plain store turns each
 * change there into a PreferenceChangeEvent on the bus, which is how services such as
 * LocaleService react to edits of the contents country or language; the encrypted store has no
 * such listener. Most setters use apply(), so reads see the new value at once while the disk write
 * happens later.
 */
package com.telmezo.data.managers;

import android.content.SharedPreferences;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.PreferenceChangeEvent;
import com.telmezo.data.models.ApiTokenModel;
import com.telmezo.data.models.AuthSSO;
import com.telmezo.data.models.UserModel;
import com.telmezo.data.parsers.ApiTokenModelJsonParser;
import com.telmezo.data.parsers.AuthSSOJsonParser;
import com.telmezo.data.parsers.UserModelJsonParser;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.JsonUtil;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.data.util.StringUtil;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreferencesManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(PreferencesManager.class);

    // Preference keys
    public static final String KEY_API_TOKEN = "spApiToken";
    public static final String KEY_DEVICE_LAST_COUNTRY = "spDeviceLastCountry";
    public static final String KEY_DEVICE_LAST_CULTURE = "spDeviceLastCulture";
    public static final String KEY_CONTENTS_COUNTRY = "spContentsCountry";
    public static final String KEY_CONTENTS_LANGUAGE = "spContentsLanguage";
    public static final String KEY_CONTENTS_LAST_COUNTRY = "spContentsLastCountry";
    public static final String KEY_INSTALL_TIMESTAMP = "installTimestamp";
    public static final String KEY_INSTALL_UUID = "installUUID";
    /**
     * Private, unlike the other keys: only refreshInstallUUIDIfNeeded and setInstallUUID use it.
     */
    private static final String KEY_INSTALL_UUID_LAST_REFRESH = "installUUIDLastRefresh";
    public static final String KEY_LOGGED_USER = "spLoggedUser";
    public static final String KEY_LOGGED_USER_LAST_SYNC = "spLoggedUserLastSync";
    public static final String KEY_CONTENTS_LAST_LANGUAGE = "spContentsLastLanguage";
    public static final String KEY_PLAYBACK_AUTH_SSO_TOKEN = "spPlaybackAuthSSOToken";
    public static final String KEY_LAST_BACKGROUND_FETCH = "spLastBackgroundFetch";
    public static final String KEY_LAST_SYNC_NOTIFICATIONS = "spLastSyncNotifications";

    protected final SharedPreferences _preferences;
    /**
     * Holds the API token, the logged user and its last sync time.
     */
    protected final SharedPreferences _encryptedPreferences;
    protected final EventBus _bus;
    // Held here: SharedPreferences keeps its listeners only weakly
    private final SharedPreferences.OnSharedPreferenceChangeListener _changeListener;

    public PreferencesManager(
            EventBus bus,
            SharedPreferences preferences,
            SharedPreferences encryptedPreferences) {
        _bus = bus;
        _preferences = preferences;
        _encryptedPreferences = encryptedPreferences;

        // Cleanup old ads values in preferences
        preferences.edit()
                .remove("spAdsConfig")
                .remove("spAdsConfigLastCheck")
                .remove("spAdsConfigLastCountry")
                .remove("spAdsAdvertisingId")
                .apply();

        // Every change of the plain store, wherever it is made, is published with its key
        _changeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Skipped because handlers such as LocaleService switch on the key, and a switch
                // on a null String throws.
                if (key != null) {
                    _bus.publish(EventQueues.PREFERENCE_CHANGE, PreferenceChangeEvent.create(key));
                }
            }
        };
        // Only keys of the plain store reach the bus; no listener is registered on the encrypted
        // store.
        preferences.registerOnSharedPreferenceChangeListener(_changeListener);
    }

    /**
     * Reads the token JSON from the encrypted store and decodes it with
     * ApiTokenModelJsonParser.DECODER; setApiToken writes it with the matching encoder.
     */
    public ApiTokenModel getApiToken() {
        return (ApiTokenModel) JsonUtil.safeJsonDecode(_encryptedPreferences.getString(KEY_API_TOKEN, null), ApiTokenModelJsonParser.DECODER);
    }

    /**
     * Null when no country was chosen, which makes LocaleService fall back to telephony and then
     * the locale.
     */
    public String getContentsCountry() {
        return _preferences.getString(KEY_CONTENTS_COUNTRY, null);
    }

    public String getContentsLanguage() {
        return _preferences.getString(KEY_CONTENTS_LANGUAGE, null);
    }

    /**
     * Last resolved contents country written by LocaleService, not the user's choice; it also
     * serves as the telephony fallback.
     */
    public String getContentsLastCountry() {
        return _preferences.getString(KEY_CONTENTS_LAST_COUNTRY, null);
    }

    /**
     * Returns contents language from when experiencing language diffs
     */
    public String getContentsLastLanguage() {
        return _preferences.getString(KEY_CONTENTS_LAST_LANGUAGE, null);
    }

    public String getDeviceLastCountry() {
        return _preferences.getString(KEY_DEVICE_LAST_COUNTRY, null);
    }

    public String getDeviceLastCulture() {
        return _preferences.getString(KEY_DEVICE_LAST_CULTURE, null);
    }

    /**
     * 0 means no install timestamp has been stored yet.
     */
    public long getInstallTimestamp() {
        return _preferences.getLong(KEY_INSTALL_TIMESTAMP, 0);
    }

    public String getInstallUUID() {
        return _preferences.getString(KEY_INSTALL_UUID, null);
    }

    public long getLastBackgroundFetchTimestamp() {
        return _preferences.getLong(KEY_LAST_BACKGROUND_FETCH, 0);
    }

    public long getLastSyncNotifications() {
        return _preferences.getLong(KEY_LAST_SYNC_NOTIFICATIONS, 0);
    }

    public UserModel getLoggedUser() {
        return (UserModel) JsonUtil.safeJsonDecode(_encryptedPreferences.getString(KEY_LOGGED_USER, null), UserModelJsonParser.DECODER);
    }

    public long getLoggedUserLastSync() {
        return _encryptedPreferences.getLong(KEY_LOGGED_USER_LAST_SYNC, 0);
    }

    /**
     * With no stored refresh time the check compares against 0. A refresh at time T keeps that
     * UUID until the clock reaches T + 2,592,000,000 ms.
     */
    public void refreshInstallUUIDIfNeeded() {
        long now = RxSchedulers.mainThread().now(TimeUnit.MILLISECONDS);
        long lastInstallUUIDRefresh = _preferences.getLong(KEY_INSTALL_UUID_LAST_REFRESH, 0);

        // 3,600,000 ms per hour × 24 × 30 = 2,592,000,000 ms, which exceeds the int range; the L
        // suffix keeps the product in long arithmetic.
        final long installUUIDaliveMillis = 3600000L * 24 * 30;    // A month

        // If expired
        if (lastInstallUUIDRefresh + installUUIDaliveMillis <= now) {
            String installUUID = UUID.randomUUID().toString();

            // Cache new install UUID
            setInstallUUID(installUUID, now);
        }
    }

    /**
     * A null token removes the key instead of storing an encoded null.
     */
    public void setApiToken(ApiTokenModel apiToken) {
        // Save new model into cache
        if(apiToken != null) {
            _encryptedPreferences.edit()
                    .putString(KEY_API_TOKEN, JsonUtil.safeJsonEncode(apiToken, ApiTokenModelJsonParser.ENCODER))
                    .apply();
        } else {
            _encryptedPreferences.edit().remove(KEY_API_TOKEN).apply();
        }
    }

    /**
     * Writes only when the value differs from the stored one, and stores null or empty as an
     * absent key so the getter returns null rather than "". The other last-value setters below
     * follow the same pattern.
     */
    public void setContentsLastCountry(String country) {
        if (!ObjectUtil.safeEquals(country, _preferences.getString(KEY_CONTENTS_LAST_COUNTRY, null))) {
            if (!StringUtil.isEmpty(country)) {
                _preferences.edit().putString(KEY_CONTENTS_LAST_COUNTRY, country).apply();
            } else {
                _preferences.edit().remove(KEY_CONTENTS_LAST_COUNTRY).apply();
            }
        }
    }

    public void setContentsLastLanguage(String language) {
        if (!ObjectUtil.safeEquals(language, _preferences.getString(KEY_CONTENTS_LAST_LANGUAGE, null))) {
            if (!StringUtil.isEmpty(language)) {
                _preferences.edit().putString(KEY_CONTENTS_LAST_LANGUAGE, language).apply();
            } else {
                _preferences.edit().remove(KEY_CONTENTS_LAST_LANGUAGE).apply();
            }
        }
    }

    public void setDeviceLastCountry(String country) {
        if (!ObjectUtil.safeEquals(country, _preferences.getString(KEY_DEVICE_LAST_COUNTRY, null))) {
            if (!StringUtil.isEmpty(country)) {
                _preferences.edit().putString(KEY_DEVICE_LAST_COUNTRY, country).apply();
            } else {
                _preferences.edit().remove(KEY_DEVICE_LAST_COUNTRY).apply();
            }
        }
    }

    public void setDeviceLastCulture(String culture) {
        if (!ObjectUtil.safeEquals(culture, _preferences.getString(KEY_DEVICE_LAST_CULTURE, null))) {
            if (!StringUtil.isEmpty(culture)) {
                _preferences.edit().putString(KEY_DEVICE_LAST_CULTURE, culture).apply();
            } else {
                _preferences.edit().remove(KEY_DEVICE_LAST_CULTURE).apply();
            }
        }
    }

    public void setInstallTimestamp(long timestamp) {
        _preferences.edit().putLong(KEY_INSTALL_TIMESTAMP, timestamp).apply();
    }

    /**
     * Both values go through one editor, so the UUID and its refresh time are applied together.
     */
    public void setInstallUUID(String newInstallUUID, long lastRefresh) {
        _preferences.edit()
                .putString(KEY_INSTALL_UUID, newInstallUUID)
                .putLong(KEY_INSTALL_UUID_LAST_REFRESH, lastRefresh)
                .apply();
    }

    public void setLastBackgroundFetchTimestamp(long timestamp) {
        // commit() writes synchronously on the calling thread, unlike apply() elsewhere, so the
        // value is on disk before the method returns.
        _preferences.edit().putLong(KEY_LAST_BACKGROUND_FETCH, timestamp).commit();
    }

    public void setLastSyncNotifications(long timestamp) {
        _preferences.edit().putLong(KEY_LAST_SYNC_NOTIFICATIONS, timestamp).commit();
    }

    public void setLoggedUser(UserModel loggedUser) {
        // Save new model into cache
        if(loggedUser != null) {
            _encryptedPreferences.edit()
                    .putString(KEY_LOGGED_USER, JsonUtil.safeJsonEncode(loggedUser, UserModelJsonParser.ENCODER))
                    .apply();
        } else {
            _encryptedPreferences.edit().remove(KEY_LOGGED_USER).apply();
        }
    }

    /**
     * Boxed so callers can pass null to clear it; getLoggedUserLastSync then returns 0.
     */
    public void setLoggedUserLastSync(Long loggedUserLastSync) {
        if(loggedUserLastSync != null) {
            _encryptedPreferences.edit()
                    .putLong(KEY_LOGGED_USER_LAST_SYNC, loggedUserLastSync)
                    .apply();
        } else {
            _encryptedPreferences.edit().remove(KEY_LOGGED_USER_LAST_SYNC).apply();
        }
    }

    /**
     * Kept in the plain store, so unlike the API token its changes are published on the bus.
     */
    public void setPlaybackAuthSSOToken(AuthSSO playbackAuthSsoToken) {
        // Save new model into cache
        if(playbackAuthSsoToken != null) {
            _preferences.edit()
                    .putString(KEY_PLAYBACK_AUTH_SSO_TOKEN, JsonUtil.safeJsonEncode(playbackAuthSsoToken, AuthSSOJsonParser.ENCODER))
                    .apply();
        } else {
            _preferences.edit().remove(KEY_PLAYBACK_AUTH_SSO_TOKEN).apply();
        }
    }

}
