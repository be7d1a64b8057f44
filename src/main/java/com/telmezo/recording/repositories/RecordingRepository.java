package com.telmezo.recording.repositories;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponseEntityParser;
import com.telmezo.recording.models.RecordingConfig;
import com.telmezo.recording.parsers.RecordingConfigJsonParser;

import io.reactivex.Observable;

/**
 * The logged user's recording settings on the API: the shows an episode may go to and the
 * autoshares on by default.
 */
public class RecordingRepository {

	private final ApiClient _api;

	public RecordingRepository(ApiClient api) {
		_api = api;
	}

	public Observable<RecordingConfig> getConfig() {
		return _api.request(new ApiClient.RequestBuilder()
			.get()
			.route("recording_config")
			.parser(new ApiResponseEntityParser<RecordingConfig>(RecordingConfigJsonParser.PARSER, "config")));
	}
}
