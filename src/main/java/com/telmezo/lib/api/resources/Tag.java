package com.telmezo.lib.api.resources;

import com.telmezo.lib.api.parser.ApiResponseJsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An episode tag: {"tag_id":int,"name":str}.
 */
public class Tag implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final ApiResponseJsonParser<Tag> PARSER = new ApiResponseJsonParser<Tag>() {
		@Override
		public Tag parse(JSONObject json) {
			return createFromJson(json);
		}
	};

	private final int _tagId;
	private final String _name;

	public Tag(int tagId, String name) {
		_tagId = tagId;
		_name = name;
	}

	public int getTagId() {
		return _tagId;
	}

	public String getName() {
		return _name;
	}

	/**
	 * Null for null input or an object without tag_id.
	 */
	public static Tag createFromJson(JSONObject json) {
		return json != null && json.has("tag_id") ? new Tag(json.optInt("tag_id"), json.optString("name", null)) : null;
	}

	/**
	 * The tags of the array, skipping entries that are no tag; null for null input.
	 */
	public static Tag[] createFromJson(JSONArray json) {
		if (json == null) {
			return null;
		}

		List<Tag> tags = new ArrayList<Tag>(json.length());

		for (int i = 0; i < json.length(); i++) {
			Tag tag = createFromJson(json.optJSONObject(i));
			if (tag != null) tags.add(tag);
		}

		return tags.toArray(new Tag[0]);
	}
}
