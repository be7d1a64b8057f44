/*
 * Supplies Android platform objects, and services built on them, to Dagger: the application
 * context, two SharedPreferences stores, LocaleService, NetworkService, AlarmManager and
 * PreferencesManager. The Application passed to the constructor is held for the module's lifetime
 * and is its only state. Most providers take the Context that provideContext returns, so what they
 * build is tied to the application context rather than to a shorter-lived one. PreferencesManager
 * is the exception: it is assembled from the bus and the two stores.
 */
package com.telmezo.android.studio;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.locale.LocaleService;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.network.NetworkService;

import dagger.Module;
import dagger.Provides;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Module
public class ContextModule {

    private static final Logger LOGGER = LoggerFactory.getLogger(ContextModule.class);

    private final Application _application;

    public ContextModule(Application application) {
        _application = application;
    }

    /***** CONTEXT *****/

    @Provides
    Context provideContext() {
        // Returning getApplicationContext() means services that keep this Context hold the
        // process-wide context rather than the Application object itself.
        return _application.getApplicationContext();
    }

    /***** SHARED PREFERENCES *****/

    @Provides
    SharedPreferences provideSharedPreferences(final Context context) {
        // AndroidX names the default file from the package name, for example
        // com.example.app_preferences for package com.example.app.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Provides
    SharedPreferences provideEncryptedSharedPreferences(final Context context) {
        // The master key uses the AES256_GCM scheme through the Android Keystore. For package
        // com.example.app the encrypted file is com.example.app_encrypted_preferences and the
        // fallback is com.example.app_temp_preferences. If key creation or opening the file
        // throws, the catch returns that separate, unencrypted file. Values written while
        // encryption worked are then not visible, and the reverse also holds.
        try {
            // Create master key for encryption
            MasterKey key = new MasterKey.Builder(context)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();

            // Create encrypted shared preferences
            return EncryptedSharedPreferences.create(
                    context,
                    context.getPackageName() + "_encrypted_preferences",
                    key,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (Exception e) {
            LOGGER.error("Failed to create encrypted shared preferences", e);
            // Fallback to regular shared preferences in case of failure
            return context.getSharedPreferences(context.getPackageName() + "_temp_preferences", Context.MODE_PRIVATE);
        }
    }

    /***** LOCALE *****/

    @Provides
    LocaleService provideLocaleService(final Context context, final EventBus bus, final PreferencesManager preferencesManager) {
        // Each call constructs a new LocaleService, and the module keeps no reference to it.
        return new LocaleService(context, bus, preferencesManager);
    }

    /***** NETWORK *****/

    @Provides
    NetworkService provideNetworkService(final Context context, final EventBus bus) {
        // Each call constructs a new NetworkService from the context and bus; the module keeps no
        // reference to it.
        return new NetworkService(context, bus);
    }

    /***** ALARM *****/

    @Provides
    AlarmManager provideAlarmManager(final Context context) {
        // getSystemService can return null. The matching factory's non-null check then throws
        // rather than passing null onward.
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /***** PREFERENCES *****/

    @Provides
    PreferencesManager providePreferencesManager(final EventBus bus, final SharedPreferences preferences, final SharedPreferences encryptedPreferences) {
        // Both stores have the type SharedPreferences, so only their position tells them apart:
        // the plain store comes first and the encrypted one second.
        return new PreferencesManager(bus, preferences, encryptedPreferences);
    }
}
