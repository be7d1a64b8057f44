/*
 * Wraps the show API routes in Rx observables built through ApiClient.RequestBuilder, and
 * post-processes fetched shows before callers see them. Reading a single show or a page of a
 * user's shows passes the parsed result through MAP_SHOW or MAP_SHOW_PAGER. These rewrite each
 * show's distributions by its visibility via mapDistributions. Create, edit, delete and category
 * calls return the client's observable unchanged. getAllUserShows builds on getUserShows, handing
 * its first page to ObservableUtil.navigatePager.
 */
package com.telmezo.data.repositories;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponseEntityParser;
import com.telmezo.data.api.ApiResponseListParser;
import com.telmezo.data.api.ApiResponsePagerParser;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.database.tables.Shows;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.models.DistributionPlatform;
import com.telmezo.data.models.Show;
import com.telmezo.data.models.ShowDistribution;
import com.telmezo.data.models.User;
import com.telmezo.data.parsers.ShowCategoryJsonParser;
import com.telmezo.data.parsers.ShowJsonParser;
import com.telmezo.data.repositories.exports.ExportHelper;
import com.telmezo.data.repositories.exports.ShowExport;
import com.telmezo.data.util.FunctionalUtil;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.data.util.ObservableUtil;
import com.telmezo.data.util.StringUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowRepository {

    private final ApiClient _api;
    private final DatabaseManager _database;
    private final UserManager _userManager;

    public ShowRepository(ApiClient api, DatabaseManager database, UserManager userManager) {
        _api = api;
        _database = database;
        _userManager = userManager;
    }

    /**
     * Fetches one show by id, parsed from the "show" key of the response, and maps it through
     * MAP_SHOW so its distributions match its visibility before subscribers get it.
     */
    public Observable getShow(String showId, EnumSet<ShowExport> exports) {
        HashMap<String, String> urlParams = ObjectUtil.mapStrings("show_id", showId);

        // An empty export set leaves the export parameter out entirely; otherwise each export's
        // string form is joined with commas, so two exports become their two strings separated by
        // a single comma.
        if (exports.size() > 0) {
            urlParams.put("export", StringUtil.implode(ExportHelper.stringifyShowExports(exports), ","));
        }

        return _api
            .request(new ApiClient.RequestBuilder()
            .get()
            .route("show")
            .urlParams(urlParams)
            .parser(new ApiResponseEntityParser<>(ShowJsonParser.PARSER, "show")))
            .map(MAP_SHOW);
    }

    /**
     * Requests the user's shows at 100 per page: the first-page observable from getUserShows,
     * already carrying authors and mapped distributions, is given to ObservableUtil.navigatePager
     * together with the client and the show parser.
     */
    public Observable getAllUserShows(final User user, final boolean fetchPrivateAttributes) {
        return ObservableUtil.navigatePager(
            getUserShows(user, fetchPrivateAttributes, 100), _api, ShowJsonParser.PARSER);
    }

    public Observable getUserShows(User user, boolean fetchPrivateAttributes, int limit) {
        // Private attributes bring five exports (profile, contacts, category, stats, private);
        // otherwise the set is empty and no export parameter is sent.
        EnumSet<ShowExport> exports = fetchPrivateAttributes ?
            EnumSet.of(
                ShowExport.SHOW_PROFILE,
                ShowExport.SHOW_CONTACTS,
                ShowExport.SHOW_CATEGORY,
                ShowExport.SHOW_STATS,
                ShowExport.SHOW_PRIVATE) :
            EnumSet.noneOf(ShowExport.class);

        return getUserShows(user, fetchPrivateAttributes, exports, limit);
    }

    /**
     * The flag and the export set are independent here: the flag only adds filter=editable, while
     * exports come from the caller, so true with an empty set filters without requesting extra
     * fields.
     */
    public Observable getUserShows(final User user, boolean fetchPrivateAttributes, EnumSet<ShowExport> exports, int limit) {
        HashMap<String, String> urlParams = ObjectUtil.mapStrings(
            "user_id", user.getUserId(),
            "limit", limit
        );

        if (fetchPrivateAttributes) {
            urlParams.put("filter", "editable");
        }

        if (exports.size() > 0) {
            urlParams.put("export", StringUtil.implode(ExportHelper.stringifyShowExports(exports), ","));
        }

        //// Send http request and parse response
        return _api
            .request(new ApiClient.RequestBuilder()
            .get()
            .route("user_shows")
            .urlParams(urlParams)
            .parser(new ApiResponsePagerParser<>(ShowJsonParser.PARSER))
            )
            .map(new Function<ApiPager, ApiPager>() {
                @Override
                public ApiPager apply(ApiPager apiPager) {
                    // Every show on the page is stamped with the requested user's id and User
                    // object; this map runs before MAP_SHOW_PAGER, so distribution mapping sees
                    // shows that already carry their author.
                    List<Show> shows = apiPager.getItems();

                    for (Show show : shows) {
                        show.setAuthorId(user.getUserId());
                        show.setAuthor(user);
                    }

                    return apiPager;
                }
            })
            .map(MAP_SHOW_PAGER);
    }

    /**
     * Posts a new show from caller-built body fields and emits the show parsed from the "show"
     * key; unlike getShow, the result skips MAP_SHOW, so its distributions stay as the server sent
     * them.
     */
    public Observable create(Map<String, String> bodyParams) {
        return _api
            .request(new ApiClient.RequestBuilder()
            .post()
            .route("shows")
            .bodyParams(bodyParams)
            .parser(new ApiResponseEntityParser<>(ShowJsonParser.PARSER, "show")));
    }

    /**
     * Same parsing as create but targets one show by id, with the int id turned into a URL
     * parameter by ObjectUtil.mapStrings; the result also skips MAP_SHOW.
     */
    public Observable edit(int showId, Map<String, String> bodyParams) {
        return _api
            .request(new ApiClient.RequestBuilder()
            .post()
            .route("show")
            .urlParams(ObjectUtil.mapStrings("show_id", showId))
            .bodyParams(bodyParams)
            .parser(new ApiResponseEntityParser<>(ShowJsonParser.PARSER, "show")));
    }

    /**
     * Deletes one show by id; unlike the other show calls, no parser is given.
     */
    public Observable delete(int showId) {
        return _api
            .request(new ApiClient.RequestBuilder()
            .delete()
            .route("show")
            .urlParams(ObjectUtil.mapStrings("show_id", showId))
        );
    }

    /**
     * Loads the category list from the "categories" key of the response; takes no parameters.
     */
    public Observable getShowCategories() {
        return _api
            .request(new ApiClient.RequestBuilder()
            .get()
            .route("show_categories")
            .parser(new ApiResponseListParser<>(ShowCategoryJsonParser.PARSER, "categories")));
    }

    //------------------------------------------------
    //-- Utils
    //------------------------------------------------

    public List mapDistributions(Show show) {
        // A show with no distribution list yields null, which MAP_SHOW then writes back, so the
        // field stays null.
        if (show.getDistributions() == null) {
            return null;
        }

        final List<ShowDistribution> distributions = show.getDistributions();

        // PRIVATE disables every distribution. LIMITED disables all but TELMEZO. PUBLIC, and any
        // other visibility, returns the list as received.
        switch (show.getSafeVisibility()) {
            case PRIVATE:
                return FunctionalUtil.map(distributions, (ShowDistribution distribution) -> {
                    return distribution.setStatus(ShowDistribution.Status.DISABLED);
                });
            // Example: a LIMITED show with a TELMEZO distribution and one on another platform
            // keeps the TELMEZO entry as it was and gets the other back with status DISABLED.
            case LIMITED:
                return FunctionalUtil.map(distributions, (ShowDistribution distribution) -> {
                    return distribution.getPlatform() == DistributionPlatform.TELMEZO ? distribution : distribution.setStatus(ShowDistribution.Status.DISABLED);
                });
            case PUBLIC:
            default:
                return distributions;
        }
    }

    //------------------------------------------------
    //-- Operators
    //------------------------------------------------

    public final Function<Show, Show> MAP_SHOW = new Function<Show, Show>() {
        @Override
        public Show apply(Show show) {
            // Applies the visibility rules to the show and returns the same instance, so the
            // observable keeps emitting the object the parser built.
            show.setDistributions(mapDistributions(show));

            _database.getTable(Shows.class);

            return show;
        }
    };

    /**
     * Pager counterpart of MAP_SHOW: applies mapDistributions to every show on the page and passes
     * the same pager on. As an instance field, it uses this repository's mapDistributions and
     * _database.
     */
    public final Function<ApiPager, ApiPager> MAP_SHOW_PAGER = new Function<ApiPager, ApiPager>() {
        @Override
        public ApiPager apply(ApiPager apiPager) {
            // The cast to List<Show> relies on the pager having been built with
            // ShowJsonParser.PARSER, as in getUserShows.
            for (Show show : (List<Show>) apiPager.getItems()) {
                show.setDistributions(mapDistributions(show));
            }

            _database.getTable(Shows.class);

            return apiPager;
        }
    };
}
