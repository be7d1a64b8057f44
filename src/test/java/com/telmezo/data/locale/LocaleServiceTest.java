/*
 * Checks LocaleService with the device locale set to pt-PT and a GSM telephony shadow that reports
 * a network country. It resolves the culture to pt_BR, the contents language to "pt", and both
 * country values from the network ISO, upper-cased. One list collects the events of all three
 * locale queues in the order they are published. The service is then rebuilt over the same
 * preferences, so each rebuild reads what the previous one saved. A rebuild publishes events only
 * for values that differ from the saved ones.
 */
package com.telmezo.data.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.events.CountryChangeEvent;
import com.telmezo.data.events.EventQueues;
import com.telmezo.data.events.LanguageChangeEvent;
import com.telmezo.data.managers.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Culture fallback, country sources, and change events only on a real change across runs.
 */
@RunWith(RobolectricTestRunner.class)
public class LocaleServiceTest {

    @Test
    @Config(qualifiers = "pt-rPT")
    public void resolvesCultureAndCountryAndPublishesOnlyChanges() {
        Context context = RuntimeEnvironment.getApplication();
        // Both stores of each PreferencesManager below are this one file, so every later
        // LocaleService sees what the earlier ones wrote.
        SharedPreferences store = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        EventBus bus = new EventBus();
        List<Object> events = new ArrayList<>();
        // A single list across the three queues keeps the cross-queue publication order, which the
        // index-based checks below rely on.
        bus.queue(EventQueues.LOCALE_CONTENTS_LANGUAGE_CHANGE).subscribe(events::add);
        bus.queue(EventQueues.LOCALE_CONTENTS_COUNTRY_CHANGE).subscribe(events::add);
        bus.queue(EventQueues.LOCALE_DEVICE_COUNTRY_CHANGE).subscribe(events::add);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The country comes from the network ISO, given in lower case as "it", and is expected
        // back as "IT" for both the contents and the device country.
        Shadows.shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        Shadows.shadowOf(telephony).setNetworkCountryIso("it");

        LocaleService service = new LocaleService(context, bus, new PreferencesManager(bus, store, store));
        // The qualifier is pt-PT, yet the culture is pt_BR: this is the culture fallback under
        // test, while the language keeps only "pt".
        assertEquals("pt_BR", service.getCulture());
        assertEquals("pt", service.getContentsLanguage());
        assertEquals("IT", service.getContentsCountry());
        assertEquals("IT", service.getDeviceCountry());
        // The first run has nothing stored, so each queue publishes once; only the first two
        // events are checked, as the language event and then a country event.
        assertEquals(3, events.size());
        assertEquals("pt", ((LanguageChangeEvent) events.get(0))._language);
        assertEquals("IT", ((CountryChangeEvent) events.get(1))._country);

        // A later run with the same values publishes nothing; a new network country does
        events.clear();
        // The same network country and the same stored values give no change, so nothing is
        // published.
        new LocaleService(context, bus, new PreferencesManager(bus, store, store));
        assertTrue(events.isEmpty());
        // Changing only the network ISO makes the next service see a different country.
        Shadows.shadowOf(telephony).setNetworkCountryIso("es");
        service = new LocaleService(context, bus, new PreferencesManager(bus, store, store));
        assertEquals("ES", service.getDeviceCountry());
        // The changed network country yields two events on this run.
        assertEquals(2, events.size());
        // The saved last culture is the resolved pt_BR, not the pt-PT of the device qualifier.
        assertEquals("pt_BR", store.getString(PreferencesManager.KEY_DEVICE_LAST_CULTURE, null));
    }
}
