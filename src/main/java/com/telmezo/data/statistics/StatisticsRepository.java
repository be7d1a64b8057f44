/*
 * Builds GET requests for a user's play statistics and overall statistics, hands them to the API
 * client and returns its observable. Each request names a route and passes URL parameters as
 * alternating key/value pairs to ObjectUtil.mapStrings. It then chooses a parser: a list parser
 * for the daily series and an entity parser for the overall figures, both given the key
 * "statistics".
 */
package com.telmezo.data.statistics;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponseEntityParser;
import com.telmezo.data.api.ApiResponseListParser;
import com.telmezo.data.parsers.OverallStatisticsJsonParser;
import com.telmezo.data.parsers.PlaysStatisticsJsonParser;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.Observable;

public class StatisticsRepository {
    private final ApiClient _api;

    public StatisticsRepository(ApiClient apiClient) {
        _api = apiClient;
    }

    /**
     * The from and to values are passed through unchanged as strings. The group parameter is fixed
     * to "day", so this method only asks for per-day buckets.
     */
    public Observable getUserDailyPlays(int userId, String from, String to) {
        return _api.request(
                new ApiClient.RequestBuilder()
                        .get()
                        .route("user_statistics_plays")
                        .urlParams(ObjectUtil.mapStrings(
                                "user_id", userId,
                                "from", from,
                                "to", to,
                                "group", "day"
                                ))
                        .parser(new ApiResponseListParser(PlaysStatisticsJsonParser.PARSER, "statistics")));
    }

    public Observable getUserStats(int userId) {
        return _api.request(
                new ApiClient.RequestBuilder()
                        .get()
                        .route("user_statistics_overall")
                        .urlParams(ObjectUtil.mapStrings(
                                "user_id", userId
                        ))
                        .parser(new ApiResponseEntityParser(OverallStatisticsJsonParser.PARSER, "statistics")));
    }
}
