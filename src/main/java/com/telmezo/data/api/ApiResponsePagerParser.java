/*
 * Builds an ApiPager from an object with an "items" array parsed element by element through the
 * inner parser, and an optional "next_url". A null body gives null. A JSON null or missing
 * next_url gives null because org.json's isNull covers both.
 */
package com.telmezo.data.api;

import com.telmezo.data.models.ApiPager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Example: { items: [{}, {}], next_url: "..." }
 */
public class ApiResponsePagerParser<T> extends ApiResponseJsonParser<ApiPager> {

    private final ApiResponseJsonParser<T> _parser;

    public ApiResponsePagerParser(ApiResponseJsonParser<T> parser) {

        _parser = parser;
    }

    @Override
    public ApiPager parse(JSONObject body) throws JSONException {

        if (body == null) {
            return null;
        }

        try {
            // Items
            ApiResponseListParser itemsParser = new ApiResponseListParser(_parser, "items");
            ApiPager pager = new ApiPager();
            pager.setItems(itemsParser.parse(body));

            // Next URL
            pager.setNextUrl(!body.isNull("next_url") ? body.getString("next_url") : null);

            return pager;
        } catch(JSONException e) {
            // Any parse failure is rethrown as a JSONException whose message is prefixed with this
            // context.
            throw new JSONException("Unable to parse API JSON pager response: " + e.getMessage());
        }
    }
}
