/*
 * Works out the app's contents language and country, the device's network country and the closest
 * supported device culture. It caches each value in a field and in preferences, and publishes a
 * bus event when a contents value or the device country changes. The constructor loads the values
 * stored by the previous run and immediately runs check(), so differences since then are reported
 * at startup. Afterwards the contents country or language is re-checked whenever its preference
 * changes. The accessors return the cached fields, not fresh lookups.
 */
package com.telmezo.data.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.CountryChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.LanguageChangeEvent;
import com.telmezo.data.events.PreferenceChangeEvent;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.data.util.ArrayUtil;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.data.util.StringUtil;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocaleService {

    private static final Logger LOGGER = LoggerFactory.getLogger(LocaleService.class);
    private static final Locale DEFAULT_LOCALE = Locale.US;
    /**
     * Supported cultures in match priority: the language and country fallbacks take the first
     * entry that matches, and DEFAULT_LOCALE is used when none does.
     */
    private static final Locale[] AVAILABLE_LOCALES = {
            DEFAULT_LOCALE,
            Locale.ITALY,
            new Locale("es", "ES"),
            new Locale("pt", "BR"),
    };


    // Dependencies
    private final Context _context;
    private final PreferencesManager _preferences;
    private final EventBus _bus;

    // Dynamic variables
    private String _deviceCountry;
    private String _contentsCountry;
    private String _contentsLanguage;
    private String _deviceCulture;

    public LocaleService(Context context,
                         EventBus bus,
                         PreferencesManager preferences) {
        _context = context;
        _preferences = preferences;
        _bus = bus;

        // Seeding from the last stored values means the first check() logs, stores and publishes
        // only what differs from the previous run.
        _deviceCountry = preferences.getDeviceLastCountry();
        _contentsCountry = preferences.getContentsLastCountry();
        _contentsLanguage = preferences.getContentsLastLanguage();
        _deviceCulture = preferences.getDeviceLastCulture();

        check();

        // On preferences change will handle them accordingly
        bus.queue(EventQueues.PREFERENCE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandlePreferenceChange());
    }

    /**
     * The fallback chain is explicit preference, then telephony network country (or the last
     * contents country), then the configured locale's country. For example, with no preference on
     * a GSM phone registered on an Italian network it resolves "IT".
     */
    private void _checkContentsCountry() {
        String country = _preferences.getContentsCountry();

        // If empty, get country from device telephony data
        if(StringUtil.isEmpty(country)) {
            country = _getCountryFromTelephony(_preferences.getContentsLastCountry());
        }

        // If still null, get country from current locale
        if(StringUtil.isEmpty(country)) {
            country = _getCountryFromLocale();
        }

        // Check if changed
        if(!country.equals(_contentsCountry)) {
            LOGGER.info("Contents country changed from " + _contentsCountry + " to " + country);

            _contentsCountry = country;

            _preferences.setContentsLastCountry(country);
            _bus.publish(EventQueues.LOCALE_CONTENTS_COUNTRY_CHANGE, CountryChangeEvent.create(country));
        }
    }

    /**
     * The explicit contents-language preference wins; otherwise the locale language, such as "it"
     * for it_IT, is used. Only a value differing from the cached one is stored and published, so
     * repeated checks with no change stay silent.
     */
    private void _checkContentsLanguage() {
        String language = _preferences.getContentsLanguage();

        // If empty, get language from current locale
        if(StringUtil.isEmpty(language)) {
            language = _getLanguageFromLocale();
        }

        // Check if changed
        if(!language.equals(_contentsLanguage)) {
            LOGGER.info("Contents language changed from " + _contentsLanguage + " to " + language);

            _contentsLanguage = language;

            _preferences.setContentsLastLanguage(language);
            _bus.publish(EventQueues.LOCALE_CONTENTS_LANGUAGE_CHANGE, LanguageChangeEvent.create(language));
        }
    }

    private void _checkDeviceCountry() {
        // There is no locale fallback here, so the value may be null when telephony yields nothing
        // and no earlier device country was stored.
        String country = _getCountryFromTelephony(_preferences.getDeviceLastCountry());
        if(ObjectUtil.safeEquals(country, _deviceCountry)) return;

        LOGGER.info("Device country changed from " + _deviceCountry + " to " + country);

        _deviceCountry = country;

        _preferences.setDeviceLastCountry(country);
        _bus.publish(EventQueues.LOCALE_DEVICE_COUNTRY_CHANGE, CountryChangeEvent.create(country));
    }

    /**
     * Stored but never published; the result is one of AVAILABLE_LOCALES in string form, such as
     * "pt_BR".
     */
    private void _checkDeviceCulture() {
        String culture = _getSupportedCultureFromLocale();
        if(culture.equals(_deviceCulture)) return;

        LOGGER.info("Device culture changed from " + _deviceCulture + " to " + culture);

        _deviceCulture = culture;

        _preferences.setDeviceLastCulture(culture);
    }

    private String _getCountryFromLocale() {
        final Configuration config = _context.getResources().getConfiguration();
        return config.locale.getCountry();
    }

    /**
     *
     * @param defaultCountry  The value to return if unable to get them from device
     */
    private String _getCountryFromTelephony(final String defaultCountry) {
        final TelephonyManager manager =
                (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);

        // Fail if no phone or CDMA phone
        if(manager == null
                || manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE
                || manager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
            // Null rather than defaultCountry, so each caller applies its own fallback.
            return null;
        }

        // Attempt to get country ISO from network
        final String country = manager.getNetworkCountryIso();
        // Network codes come lower-case, e.g. "it", and are upper-cased to "IT" to compare equal
        // with Locale country codes and stored values.
        if(!StringUtil.isEmpty(country)) {
            // Upper-case 2 letters country code
            return country.toUpperCase(Locale.ENGLISH);
        }

        // Fallback to (eventually outdated) default
        return defaultCountry;
    }

    private String _getLanguageFromLocale() {
        final Configuration config = _context.getResources().getConfiguration();
        return config.locale.getLanguage();
    }

    /**
     * Tries three passes: exact locale, then same language, then same country, else
     * DEFAULT_LOCALE. For example en_GB matches en_US by language, de_BR matches pt_BR by country,
     * and fr_CA matches nothing and gives "en_US".
     */
    private String _getSupportedCultureFromLocale() {
        final Configuration config = _context.getResources().getConfiguration();
        final Locale currentLocale = config.locale;

        if(currentLocale != null) {
            // Get exact matching locale
            if(ArrayUtil.contains(AVAILABLE_LOCALES, currentLocale)) {
                return currentLocale.toString();
            }

            // Fallback to matching only language
            for (Locale supportedLocale : AVAILABLE_LOCALES) {
                if (supportedLocale.getLanguage().equals(currentLocale.getLanguage())) {
                    return supportedLocale.toString();
                }
            }

            // Fallback to matching only country
            for (Locale supportedLocale : AVAILABLE_LOCALES) {
                if (supportedLocale.getCountry().equals(currentLocale.getCountry())) {
                    return supportedLocale.toString();
                }
            }
        }

        // Fallback to default
        return DEFAULT_LOCALE.toString();
    }


    // Business logic ------------------------------------------------

    /**
     * Check whether language/country have changed and publish global
     * apps change event
     */
    public void check() {
        // This order fixes the event sequence: when several values changed in one pass, listeners
        // receive the language event, then the contents country, then the device country.
        _checkContentsLanguage();
        _checkContentsCountry();
        _checkDeviceCountry();
        _checkDeviceCulture();
    }


    // Accessors ------------------------------------------------

    public String getContentsCountry() {
        return _contentsCountry;
    }

    public String getContentsLanguage() {
        return _contentsLanguage;
    }

    /**
     * Return the device's culture, like en_US, it_IT, etc..
     */
    public String getCulture() {
        return _deviceCulture;
    }

    /**
     * Return the device's country, like US, CA, etc..
     */
    public String getDeviceCountry() {
        return _deviceCountry;
    }


    // Events ------------------------------------------------

    private class HandlePreferenceChange extends DefaultConsumer<PreferenceChangeEvent> {
        /**
         * Delivered on the main thread. Only the two explicit contents preferences re-run a check;
         * other keys, including the last-value keys this service writes itself, match no case, so
         * its own writes do not loop back here.
         */
        protected void _accept(PreferenceChangeEvent event) {
            switch(event.getKey()) {
                case PreferencesManager.KEY_CONTENTS_COUNTRY:
                    _checkContentsCountry();
                    break;
                case PreferencesManager.KEY_CONTENTS_LANGUAGE:
                    _checkContentsLanguage();
                    break;
            }
        }
    }

}
