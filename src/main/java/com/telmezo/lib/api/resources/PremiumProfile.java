/*
 * Describes a premium plan: its name, library quota, maximum recording time and whether it is
 * free. Only createFromJson fills these fields, and it returns null for null input or when a
 * required key is missing.
 */
package com.telmezo.lib.api.resources;

import java.io.Serializable;

import org.json.JSONObject;
import org.slf4j.LoggerFactory;

public class PremiumProfile extends Model implements Serializable {

	private static final long serialVersionUID = 1L;

	private String _name;
	private long _libraryQuota;
	private long _maxRecordingTime;
	private boolean _isFree;

	public String getName() {
		return _name;
	}

	/**
	 * @return Maximum library size
	 */
	public long getLibraryQuota() {
		return _libraryQuota;
	}

	/**
	 * @return Maximum recording time
	 */
	public long getMaxRecordingTime() {
		return _maxRecordingTime;
	}

	public boolean isFree() {
		return _isFree;
	}

	public static PremiumProfile createFromJson(JSONObject json) {
		if (json == null) {
			return null;
		}

		try {
			PremiumProfile profile = new PremiumProfile();
			profile._name = json.getString("name");
			profile._libraryQuota = json.getLong("library_quota");
			profile._maxRecordingTime = json.getLong("max_recording_time");
			// is_free is optional and defaults to true, so a profile without the key counts as
			// free. The other three keys are required.
			profile._isFree = json.optBoolean("is_free", true);

			return profile;
		} catch (Exception ex) {
			LoggerFactory.getLogger(PremiumProfile.class).warn("Unable to deserialize JSON premium profile: " + ex.getMessage(), ex);
		}

		return null;
	}

}
