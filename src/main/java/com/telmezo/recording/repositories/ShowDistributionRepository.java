/*
 * Server calls for distributing a show. check sends a GET that yields the platform's requirement
 * check, and distribute sends a POST that submits the show and yields the updated show. Both calls
 * identify the show by id and the platform by its apiName in the URL parameters. Each returns an
 * Observable that the caller subscribes to and schedules.
 */
package com.telmezo.recording.repositories;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponseEntityParser;
import com.telmezo.data.models.DistributionPlatform;
import com.telmezo.data.models.Show;
import com.telmezo.data.parsers.ShowJsonParser;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.recording.models.DistributionCheck;
import com.telmezo.recording.parsers.DistributionCheckJsonParser;

import io.reactivex.Observable;

public class ShowDistributionRepository {

    private final ApiClient _api;

    public ShowDistributionRepository(ApiClient api) {
        _api = api;
    }

    /**
     * Asks whether the show meets the platform's requirements; the checks list the unmet ones.
     */
    public Observable<DistributionCheck> check(int showId, DistributionPlatform platform) {
        // GET on show_distribution_check with show_id and platform_id. The parser reads the
        // response's "check" entity into a DistributionCheck.
        return _api
            .request(new ApiClient.RequestBuilder()
            .get()
            .route("show_distribution_check")
            .urlParams(ObjectUtil.mapStrings("show_id", showId, "platform_id", platform.apiName()))
            .parser(new ApiResponseEntityParser<>(DistributionCheckJsonParser.PARSER, "check")));
    }

    /**
     * Submits the show to the platform and emits the show with its distributions as updated.
     */
    public Observable<Show> distribute(int showId, DistributionPlatform platform) {
        // POST on show_distribution_submit with the same parameters as check. The response's
        // "show" entity is parsed into a Show, which ShowDistributionManager then publishes.
        return _api
            .request(new ApiClient.RequestBuilder()
            .post()
            .route("show_distribution_submit")
            .urlParams(ObjectUtil.mapStrings("show_id", showId, "platform_id", platform.apiName()))
            .parser(new ApiResponseEntityParser<>(ShowJsonParser.PARSER, "show")));
    }
}
