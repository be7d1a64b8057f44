/*
 * Builds its preference screen in code. The nested fragment creates two list preferences, one over
 * every ISO country code and one over every ISO language code. Each list has an extra empty value
 * at the top, labelled with the device locale's display name. The activity itself only hosts that
 * fragment.
 */
package com.telmezo.android.studio.settings;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.telmezo.data.managers.PreferencesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Settings → preferences: the contents country and language, written to the default shared
 * preferences under PreferencesManager's keys. PreferencesManager publishes each change and
 * LocaleService picks the new value up; an empty value means "from the device".
 */
public class PreferencesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is added only on first creation; after recreation, the fragment manager has
        // already restored it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new PreferencesFragment())
                .commit();
        }
    }

    public static class PreferencesFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            Context context = getPreferenceManager().getContext();
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);

            List<String> countries = new ArrayList<>();
            List<String> countryNames = new ArrayList<>();
            // Each code becomes a stored value, and its name in the device's default locale
            // becomes the label shown. The two lists therefore line up index by index.
            for (String code : Locale.getISOCountries()) {
                countries.add(code);
                countryNames.add(new Locale("", code).getDisplayCountry());
            }
            screen.addPreference(_list(context, PreferencesManager.KEY_CONTENTS_COUNTRY, "Contents country", countries, countryNames));

            List<String> languages = new ArrayList<>();
            List<String> languageNames = new ArrayList<>();
            for (String code : Locale.getISOLanguages()) {
                languages.add(code);
                languageNames.add(new Locale(code).getDisplayLanguage());
            }
            screen.addPreference(_list(context, PreferencesManager.KEY_CONTENTS_LANGUAGE, "Contents language", languages, languageNames));

            setPreferenceScreen(screen);
        }

        /**
         * This mutates the given lists, putting the empty value and its label at index 0 so the
         * two stay parallel. For example, the country codes AD, AE, ... become "", AD, AE, ...,
         * and the entry count is one more than the ISO list.
         */
        private static ListPreference _list(Context context, String key, String title, List<String> values, List<String> names) {
            values.add(0, "");
            names.add(0, Locale.getDefault().getDisplayName());
            ListPreference preference = new ListPreference(context);
            preference.setKey(key);
            preference.setTitle(title);
            preference.setDialogTitle(title);
            preference.setEntryValues(values.toArray(new String[0]));
            preference.setEntries(names.toArray(new String[0]));
            // With "" as the default, a fresh preference selects the top entry, so the summary
            // shows the device locale's name until the user picks another entry.
            preference.setDefaultValue("");
            preference.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
            return preference;
        }
    }
}
