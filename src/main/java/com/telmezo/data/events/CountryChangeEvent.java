package com.telmezo.data.events;

/**
 * The content country has been changed.
 */
public class CountryChangeEvent {

    /**
     * Public and final, read directly with no getter. The value is not checked here.
     */
    public final String _country;

    public CountryChangeEvent(final String country) {
        _country = country;
    }

    /**
     * Create a country change event
     * 
     * @param country
     *            the new country
     */
    public static CountryChangeEvent create(final String country) {
        return new CountryChangeEvent(country);
    }

}
