package com.telmezo.data.json;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonDecoder<T> {

    /**
     * Builds a model from the given JSON; the type parameter names the model.
     */
    T decode(JSONObject object) throws JSONException;

}
