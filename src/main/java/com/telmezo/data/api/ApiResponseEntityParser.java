/*
 * Unwraps one named property of an already-unwrapped response object and passes it to an inner
 * parser. A missing key throws JSONException, while a key present with JSON null passes null to
 * the inner parser.
 */
package com.telmezo.data.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Example: { "response": { "show": { "show_id": 123 }}}
 *
 * property = "show"
 */
public class ApiResponseEntityParser<T> extends ApiResponseJsonParser<T> {

    private final ApiResponseJsonParser<T> _parser;
    private final String _property;

    public ApiResponseEntityParser(ApiResponseJsonParser<T> parser, String property) {

        _parser = parser;
        _property = property;
    }

    @Override
    public T parse(JSONObject body) throws JSONException {

        if (!body.has(_property)) {
            throw new JSONException("Unable to find the entity with the given name: " + _property);
        }

        return _parser.parse(!body.isNull(_property) ? body.getJSONObject(_property) : null);
    }
}
