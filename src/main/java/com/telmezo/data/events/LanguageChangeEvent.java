package com.telmezo.data.events;

/**
 * The content language has been changed.
 */
public class LanguageChangeEvent {

    /**
     * Public and final, read directly with no getter. The value is not checked here.
     */
    public final String _language;

    public LanguageChangeEvent(final String language) {
        _language = language;
    }

    /**
     * Create a language change event
     * 
     * @param language
     *            the new language
     */
    public static LanguageChangeEvent create(final String language) {
        return new LanguageChangeEvent(language);
    }

}
