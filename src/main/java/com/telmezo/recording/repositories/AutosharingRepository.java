/*
 * Reads and updates a user's Facebook page settings through ApiClient, returning Observables. Each
 * request names a route, passes the user id and the other values as URL params, and attaches the
 * parser that reads the response body. Every call builds a new request, and nothing is cached.
 */
package com.telmezo.recording.repositories;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponseEntityParser;
import com.telmezo.data.api.ApiResponseListParser;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.recording.models.FacebookPage;
import com.telmezo.recording.models.FacebookSettings;
import com.telmezo.recording.parsers.FacebookPageJsonParser;
import com.telmezo.recording.parsers.FacebookSettingsJsonParser;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

public class AutosharingRepository {

	/**
	 * The API Client
	 */
	private final ApiClient _api;
	
	
	/**
	 * Constructor
	 */
	public AutosharingRepository(ApiClient api) {
		_api = api;
	}
	
	
	/**
	 * Get the facebook pages of the given user
	 */
	public Observable<List<FacebookPage>> getUserFacebookPages(int userId) {
		// The response list is read from the "pages" key, and each entry is parsed by
		// FacebookPageJsonParser.PARSER.
		return _api.request(new ApiClient.RequestBuilder()
			.get()
			.route("user_facebook_pages")
			.urlParams(ObjectUtil.mapStrings("user_id", userId))
			.parser(new ApiResponseListParser<FacebookPage>(FacebookPageJsonParser.PARSER, "pages")));
	}
	
	
	/**
	 * Update the user's facebook pages config
	 */
	public Observable<FacebookSettings> updateUserFacebookPage(int userId, String pageId, String pageName) {
		// A null pageId is sent as an empty string, so "fb_page_id" is present in every update
		// request.
		HashMap<String, String> params = ObjectUtil.mapStrings(
			"user_id", userId,
			"fb_page_id", pageId != null ? pageId : ""
		);
		
		// The name is sent only together with a page id. For example, (5, null, "My Page") sends
		// user_id 5 and an empty fb_page_id, with no name.
		if (pageId != null && pageName != null) {
			params.put("fb_page_name", pageName);
		}
		
		// This sends a PUT request. The "settings" object in the response is parsed leniently, so
		// any missing fields come back as null.
		return _api.request(new ApiClient.RequestBuilder()
			.put()
			.route("user_facebook")
			.urlParams(params)
			.parser(new ApiResponseEntityParser<FacebookSettings>(FacebookSettingsJsonParser.PARSER, "settings")));
	}

}
