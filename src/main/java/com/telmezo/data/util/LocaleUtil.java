package com.telmezo.data.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public abstract class LocaleUtil {

    /**
     * One locale (language only, no country) for each ISO 639 language that has a name of its
     * own, sorted by its name in the device language.
     */
    public static List<Locale> getLanguages() {
        List<Locale> languages = new ArrayList<Locale>();

        for( String code: Locale.getISOLanguages() ) {
            Locale language = new Locale( code, "" );
            String name = language.getDisplayLanguage();
            if( name != null && !name.isEmpty() && !name.equalsIgnoreCase( code ) ) {
                languages.add( language );
            }
        }

        Collections.sort( languages, new Comparator<Locale>() {
            @Override
            public int compare( Locale a, Locale b ) {
                return a.getDisplayLanguage().compareToIgnoreCase( b.getDisplayLanguage() );
            }
        });

        return languages;
    }
}
