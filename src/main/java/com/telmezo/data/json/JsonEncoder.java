package com.telmezo.data.json;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonEncoder {

    /**
     * Turns a model into JSON, the reverse of JsonDecoder.decode.
     */
    JSONObject encode(Object object) throws JSONException;

}
