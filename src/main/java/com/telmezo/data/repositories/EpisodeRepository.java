package com.telmezo.data.repositories;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponseEntityParser;
import com.telmezo.data.api.ApiResponsePagerParser;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.http.HttpUploadProgress;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.EpisodeMessage;
import com.telmezo.data.models.Show;
import com.telmezo.data.models.User;
import com.telmezo.data.parsers.EpisodeJsonParser;
import com.telmezo.data.parsers.EpisodeMessageJsonParser;
import com.telmezo.data.repositories.exports.EpisodeExport;
import com.telmezo.data.repositories.exports.ExportHelper;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.data.util.StringUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Episodes and their chat messages on the API: fetch, list by show, create, edit (with upload
 * progress), delete; list, post and delete messages.
 */
public class EpisodeRepository {

    private final ApiClient _api;
    private final DatabaseManager _database;
    private final UserManager _userManager;
    private final ShowRepository _showRepository;

    public EpisodeRepository(ApiClient api, DatabaseManager database, UserManager userManager, ShowRepository showRepository) {
        _api = api;
        _database = database;
        _userManager = userManager;
        _showRepository = showRepository;
    }

    public Observable<Episode> getEpisode(int episodeId) {
        return getEpisode(episodeId, EnumSet.noneOf(EpisodeExport.class));
    }

    /**
     * An empty exports set sends no "export" parameter.
     */
    public Observable<Episode> getEpisode(int episodeId, EnumSet<EpisodeExport> exports) {
        HashMap<String, String> urlParams = ObjectUtil.mapStrings("episode_id", episodeId);
        _putExports(urlParams, exports);

        return _api
            .request(new ApiClient.RequestBuilder()
            .get()
            .route("episode")
            .urlParams(urlParams)
            .parser(new ApiResponseEntityParser<>(EpisodeJsonParser.PARSER, "episode")))
            .map(MAP_EPISODE);
    }

    /**
     * One page of the show's episodes. fetchPrivateAttributes asks for the editable list (drafts
     * and hidden episodes included); reverseSorting and sorting, when given, override the show's
     * own episode order.
     */
    public Observable getShowEpisodes(final Show show, boolean fetchPrivateAttributes, boolean reverseSorting, EnumSet<EpisodeExport> exports, String sorting, int limit) {
        HashMap<String, String> urlParams = ObjectUtil.mapStrings(
            "show_id", show.getShowId(),
            "limit", limit
        );

        if (fetchPrivateAttributes) {
            urlParams.put("filter", "editable");
        }

        if (sorting != null) {
            urlParams.put("sort", sorting);
        }

        if (reverseSorting) {
            urlParams.put("reverse", "1");
        }

        _putExports(urlParams, exports);

        return _api
            .request(new ApiClient.RequestBuilder()
            .get()
            .route("show_episodes")
            .urlParams(urlParams)
            .parser(new ApiResponsePagerParser<>(EpisodeJsonParser.PARSER)))
            .map(MAP_EPISODE_PAGER);
    }

    /**
     * Creates the draft episode that an upload then fills; the show travels in params.
     */
    public Observable<Episode> createEpisode(Map params) {
        return _api
            .request(new ApiClient.RequestBuilder()
            .post()
            .route("episode_drafts")
            .bodyParams(params)
            .parser(new ApiResponseEntityParser<>(EpisodeJsonParser.PARSER, "episode")))
            .map(MAP_EPISODE);
    }

    /**
     * uploadProgress, when non-null, hears the body's upload progress (a file param makes it
     * multipart).
     */
    public Observable<Episode> editEpisode(int episodeId, Map params, Consumer<HttpUploadProgress> uploadProgress) {
        return _api
            .request(new ApiClient.RequestBuilder()
            .post()
            .route("episode")
            .urlParams(ObjectUtil.mapStrings("episode_id", episodeId))
            .bodyParams(params)
            .uploadProgress(uploadProgress)
            .parser(new ApiResponseEntityParser<>(EpisodeJsonParser.PARSER, "episode")))
            .map(MAP_EPISODE);
    }

    /**
     * Completes with no item on success.
     */
    public Observable deleteEpisode(int episodeId) {
        return _api
            .request(new ApiClient.RequestBuilder()
            .delete()
            .route("episode")
            .urlParams(ObjectUtil.mapStrings("episode_id", episodeId)));
    }

    /**
     * The first page of the episode's messages, newest first.
     */
    public Observable getEpisodeMessages(Episode episode, int limit) {
        return _api
            .request(new ApiClient.RequestBuilder()
            .get()
            .route("episode_messages")
            .urlParams(ObjectUtil.mapStrings("episode_id", episode.getEpisodeId(), "limit", limit))
            .parser(new ApiResponsePagerParser<>(EpisodeMessageJsonParser.PARSER)));
    }

    /**
     * Sends the message's text and local id; emits the message as the server stored it.
     */
    public Observable postEpisodeMessage(EpisodeMessage message) {
        return _api
            .request(new ApiClient.RequestBuilder()
            .post()
            .route("episode_messages")
            .urlParams(ObjectUtil.mapStrings("episode_id", message.getEpisodeId()))
            .bodyParams(ObjectUtil.mapStrings("text", message.getText(), "local_id", message.getLocalId()))
            .parser(new ApiResponseEntityParser<>(EpisodeMessageJsonParser.PARSER, "message")));
    }

    /**
     * Completes with no item on success.
     */
    public Observable deleteEpisodeMessage(EpisodeMessage message) {
        return _api
            .request(new ApiClient.RequestBuilder()
            .delete()
            .route("episode_message")
            .urlParams(ObjectUtil.mapStrings("episode_id", message.getEpisodeId(), "message_id", message.getMessageId())));
    }

    private static void _putExports(HashMap<String, String> urlParams, EnumSet<EpisodeExport> exports) {
        if (exports != null && exports.size() > 0) {
            urlParams.put("export", StringUtil.implode(ExportHelper.stringifyEpisodeExports(exports), ","));
        }
    }

    //------------------------------------------------
    //-- Operators
    //------------------------------------------------

    /**
     * The episode's show gets the show repository's distribution mapping; an episode of the
     * logged user with no author object gets the logged user.
     */
    public final Function<Episode, Episode> MAP_EPISODE = new Function<Episode, Episode>() {
        @Override
        public Episode apply(Episode episode) throws Exception {
            if (episode.getShow() != null) {
                _showRepository.MAP_SHOW.apply(episode.getShow());
            }

            User logged = _userManager != null ? _userManager.getLoggedUser() : null;
            if (episode.getAuthor() == null && logged != null && episode.getAuthorId() == logged.getUserId()) {
                episode.setAuthor(logged);
            }

            return episode;
        }
    };

    /**
     * Page counterpart of MAP_EPISODE.
     */
    public final Function<ApiPager, ApiPager> MAP_EPISODE_PAGER = new Function<ApiPager, ApiPager>() {
        @Override
        public ApiPager apply(ApiPager apiPager) throws Exception {
            for (Episode episode : (List<Episode>) apiPager.getItems()) {
                MAP_EPISODE.apply(episode);
            }

            return apiPager;
        }
    };
}
