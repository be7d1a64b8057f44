package com.telmezo.recording.repositories;

import com.telmezo.data.api.ApiClient;
import com.telmezo.recording.models.RecordingConfig;
import com.telmezo.recording.parsers.RecordingConfigJsonParser;

import io.reactivex.Observable;

public class RecordingRepository {

    private final ApiClient _api;

    public RecordingRepository(ApiClient api) {
        _api = api;
    }

    /**
     * The logged user's publishing configuration: the shows they can publish to and their
     * autoshares.
     */
    public Observable<RecordingConfig> getConfig() {
        return _api
            .request(new ApiClient.RequestBuilder()
            .get()
            .route("recording_config")
            .parser(RecordingConfigJsonParser.PARSER));
    }
}
