/*
 * Models geographic statistics as a list of countries and a list of cities, both filled by
 * createFromJson, which reads the same JSON object twice with a list parser keyed "country" and
 * then "city".
 */
package com.telmezo.lib.api.resources;

import com.telmezo.lib.api.parser.ApiResponseJsonParser;
import com.telmezo.lib.api.parser.ApiResponseListParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GeographicStatistics extends Model implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final ApiResponseJsonParser<GeographicStatistics> PARSER = new ApiResponseJsonParser<GeographicStatistics>() {
        @Override
        public GeographicStatistics parse(JSONObject json) {
            return GeographicStatistics.createFromJson(json);
        }
    };

    /**
     * Both lists start empty, so a new object's getters return empty lists, not null, until a
     * setter replaces them.
     */
    private List<CountryStatistics> _countries = new ArrayList<CountryStatistics>(0);
    private List<CityStatistics> _cities = new ArrayList<CityStatistics>(0);

    /**
     * Keeps the given list itself rather than a copy, and passing null makes getCountries return
     * null.
     */
    public void setCountries(List<CountryStatistics> countries) {
        _countries = countries;
    }

    public List<CountryStatistics> getCountries() {
        return _countries;
    }

    public void setCities(List<CityStatistics> cities) {
        _cities = cities;
    }

    public List<CityStatistics> getCities() {
        return _cities;
    }

    /**
     * Returns null for null input; otherwise each list element is built by that type's PARSER.
     */
    public static GeographicStatistics createFromJson(JSONObject attributes) {
        if(attributes == null) {
            return null;
        }
        
        GeographicStatistics object = new GeographicStatistics();
        object.setCountries(new ApiResponseListParser<CountryStatistics>(CountryStatistics.PARSER, "country").parse(attributes));
        object.setCities(new ApiResponseListParser<CityStatistics>(CityStatistics.PARSER, "city").parse(attributes));
        
        return object;
    }
}
