/*
 * Holds one source's overall share: its name, total plays and percentage. createFromJson reads
 * these leniently and is exposed to list parsing through PARSER.
 */
package com.telmezo.lib.api.resources;

import com.telmezo.lib.api.parser.ApiResponseJsonParser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

/**
 * Java model for source stats
 */
public class SourceStatisticsOverall extends Model implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final ApiResponseJsonParser<SourceStatisticsOverall> PARSER = new ApiResponseJsonParser<SourceStatisticsOverall>() {
		@Override
		public SourceStatisticsOverall parse(JSONObject response) {
			return createFromJson(response);
		}
	};

	private String _name;
	private long _playsTotal;
	private float _percent;

	public String getName() {
		return _name;
	}

	public long getPlaysTotal() {
		return _playsTotal;
	}

	public float getPercent() {
		return _percent;
	}

	public static SourceStatisticsOverall createFromJson(JSONObject json) {
		if (json == null) {
			return null;
		}

		try {
			SourceStatisticsOverall sourceStats = new SourceStatisticsOverall();

			// isNull covers both an absent key and JSON null, giving a null name in either case.
			sourceStats._name = (!json.isNull("name") ? json.getString("name") : null);
			// A missing plays_total or percent falls back to 0. The percent double is narrowed to
			// float, so 12.5 stays 12.5 while long fractions lose precision.
			sourceStats._playsTotal = json.optLong("plays_total", 0);
			sourceStats._percent = (float)json.optDouble("percent", 0);

			return sourceStats;
		} catch (JSONException ex) {
			LoggerFactory.getLogger(User.class).error("Unable to deserialize JSON source overall statistics data: " + ex.getMessage(), ex);
		}

		return null;
	}

}
