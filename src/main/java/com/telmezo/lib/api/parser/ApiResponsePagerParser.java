/*
 * Builds an ApiPager from the "pager" object of a response. Its page numbers and result count come
 * from optInt, so absent values become 0, and its "results" array goes through a list parser
 * wrapping the element parser.
 */
package com.telmezo.lib.api.parser;

import com.telmezo.lib.api.ApiPager;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;

public class ApiResponsePagerParser<T> extends ApiResponseJsonParser<ApiPager<T>> {
	
	private final ApiResponseJsonParser<T> _parser;

	public ApiResponsePagerParser(ApiResponseJsonParser<T> parser) {
		this._parser = parser;
	}
	
	@Override
	public ApiPager<T> parse(JSONObject json) {
		ApiPager<T> page = null;
		
		if (json != null) {
			try {
				JSONObject pagerJson = json.getJSONObject("pager");
				
				page = new ApiPager<T>();
				page.setCurrentPage(pagerJson.optInt("current_page"));
				page.setFirstPage(pagerJson.optInt("first_page"));
				page.setLastPage(pagerJson.optInt("last_page"));
				page.setResultsCount(pagerJson.optInt("results_count"));
				
				ApiResponseListParser<T> listParser = new ApiResponseListParser<T>(_parser, "results");
				// A bad results array leaves the page with null results instead of failing the
				// whole page.
				page.setResults(listParser.parse(pagerJson));
			} catch (JSONException ex) { 
				LoggerFactory.getLogger(ApiResponseParser.class).error("Unable to parse API JSON pager response: " + ex.getMessage(), ex);
				page = null;
			}
		}
		
		return page;
	}

}
