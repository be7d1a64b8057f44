package com.telmezo.lib.util;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class JSONUtil {

    /**
     * The array's values in their string form; a null array gives an empty one.
     */
    public static String[] getStringArrayFromJSONArray(JSONArray array) throws JSONException {
        if (array == null) {
            return new String[0];
        }

        String[] values = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            values[i] = array.getString(i);
        }
        return values;
    }
}
