/*
 * Wraps one sync response: a revision number, and the list of changes parsed from a JSON object by
 * an item parser that the caller supplies. The two-argument factory reads the keys "revision" and
 * "changes", and the four-argument one takes custom keys.
 */
package com.telmezo.data.models;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.api.ApiResponseListParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

public class SyncResult {
  private long _revision;
  private List _changes;

  public static SyncResult createFromJson(
      String revisionKey,
      String changesKey,
      JSONObject object,
      ApiResponseJsonParser parser) {

    if (object == null) {
      return null;
    }

    try {
      SyncResult output = new SyncResult();
      // optLong yields 0 when the key is missing or its value isn't numeric.
      output._revision = object.optLong(revisionKey);
      output._changes = new ApiResponseListParser(parser, changesKey).parse(object);
      return output;
    } catch (JSONException e) {
      LoggerFactory.getLogger(SyncResult.class).error("Unable to parse sync result JSON: " + e.getMessage(), e);
      return null;
    }
  }

  public static SyncResult createFromJson(
      JSONObject object,
      ApiResponseJsonParser parser) {
    return SyncResult.createFromJson("revision", "changes", object, parser);
  }

  public List getChanges() {
    return _changes;
  }

  public long getRevision() {
    return _revision;
  }
}
