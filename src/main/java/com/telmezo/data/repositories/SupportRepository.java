/*
 * Sends a new help discussion to the API and returns the parsed discussion.
 */
package com.telmezo.data.repositories;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponseEntityParser;
import com.telmezo.data.parsers.DiscussionJsonParser;

import io.reactivex.Observable;

import java.util.Map;

public class SupportRepository {

    private final ApiClient _api;

    public SupportRepository(ApiClient api) {
        _api = api;
    }

    /**
     * Posts caller-built fields to help_discussions and emits the discussion found under the
     * "discussion" key of the response.
     */
    public Observable createSupportDiscussion(Map<String, String> bodyParams) {
        return _api
            .request(new ApiClient.RequestBuilder()
                .post()
                .route("help_discussions")
                .bodyParams(bodyParams)
                .parser(new ApiResponseEntityParser<>(DiscussionJsonParser.PARSER, "discussion")));
    }

}
