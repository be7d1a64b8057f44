/*
 * Groups two lists from one statistics response: overall per-source totals and per-date source
 * breakdowns. createFromJson hands the same JSON object to two list parsers. One reads the overall
 * key into SourceStatisticsOverall items and the other reads details into SourceStatisticsDetails
 * items, each through that type's PARSER.
 */
package com.telmezo.lib.api.resources;

import com.telmezo.lib.api.parser.ApiResponseJsonParser;
import com.telmezo.lib.api.parser.ApiResponseListParser;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class SourceStatisticsContainer extends Model implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final ApiResponseJsonParser<SourceStatisticsContainer> PARSER = new ApiResponseJsonParser<SourceStatisticsContainer>() {
		@Override
		public SourceStatisticsContainer parse(JSONObject response) {
			return createFromJson(response);
		}
	};

	private List<SourceStatisticsOverall> _overall;
	private List<SourceStatisticsDetails> _details;

	public List<SourceStatisticsOverall> getOverall() {
		return _overall;
	}

	public List<SourceStatisticsDetails> getDetails() {
		return _details;
	}

	public static SourceStatisticsContainer createFromJson(JSONObject json) {
		if (json == null) {
			return null;
		}

		SourceStatisticsContainer statistics = new SourceStatisticsContainer();
		// No exception is caught here, so ApiResponseListParser alone decides what a missing or
		// malformed key produces.
		statistics._overall = new ApiResponseListParser<SourceStatisticsOverall>(SourceStatisticsOverall.PARSER, "overall").parse(json);
		statistics._details = new ApiResponseListParser<SourceStatisticsDetails>(SourceStatisticsDetails.PARSER, "details").parse(json);

		return statistics;
	}

}
