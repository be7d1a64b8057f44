/*
 * Contract for turning a model of type T into a JSON object.
 */
package com.telmezo.data.json;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonEncoder<T> {

    JSONObject encode(T object) throws JSONException;

}
