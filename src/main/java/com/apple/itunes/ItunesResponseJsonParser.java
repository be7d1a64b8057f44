package com.apple.itunes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads an iTunes Search API response: {"resultCount": N, "results": [{}, {}]}. Each element of
 * "results" goes through parse(JSONObject); elements it returns null for are dropped.
 */
public abstract class ItunesResponseJsonParser<T> {

    public abstract T parse(JSONObject json) throws JSONException;

    public List<T> parse(String body) throws JSONException {
        JSONArray results = new JSONObject(body).getJSONArray("results");
        List<T> list = new ArrayList<T>(results.length());

        for (int i = 0, length = results.length(); i < length; i++) {
            T entity = parse(results.getJSONObject(i));
            if (entity != null) {
                list.add(entity);
            }
        }

        return list;
    }
}
