package com.telmezo.data.json;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonDecoder {

    /**
     * Builds a model from the given JSON; callers cast the returned Object.
     */
    Object decode(JSONObject object) throws JSONException;

}
