package com.telmezo.data.repositories;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponseEntityParser;
import com.telmezo.data.api.ApiResponsePagerParser;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.Episode;
import com.telmezo.data.models.Show;
import com.telmezo.data.parsers.EpisodeJsonParser;
import com.telmezo.data.parsers.EpisodeMessageJsonParser;
import com.telmezo.data.repositories.exports.EpisodeExport;
import com.telmezo.data.repositories.exports.ExportHelper;
import com.telmezo.data.util.ObjectUtil;
import com.telmezo.data.util.StringUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Episodes on the API: read, create (as a draft of a show), edit (with the media upload), delete,
 * a show's episodes and an episode's chat messages.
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

    /**
     * The episode created from params (show_id and the episode fields) as a draft of its show.
     */
    public Observable<Episode> createEpisode(Map params) {
        return _api.request(new ApiClient.RequestBuilder()
            .post()
            .route("episode_drafts")
            .bodyParams(params)
            .parser(new ApiResponseEntityParser<>(EpisodeJsonParser.PARSER, "episode")));
    }

    public Observable deleteEpisode(int episodeId) {
        return _api.request(new ApiClient.RequestBuilder()
            .delete()
            .route("episode")
            .urlParams(ObjectUtil.mapStrings("episode_id", episodeId)));
    }

    /**
     * Sends the changed fields (files as multipart); uploadProgress, when given, gets the upload's
     * progress.
     */
    public Observable<Episode> editEpisode(int episodeId, Map params, Consumer uploadProgress) {
        return _api.request(new ApiClient.RequestBuilder()
            .post()
            .route("episode")
            .urlParams(ObjectUtil.mapStrings("episode_id", episodeId))
            .bodyParams(params)
            .uploadProgress(uploadProgress)
            .parser(new ApiResponseEntityParser<>(EpisodeJsonParser.PARSER, "episode")));
    }

    public Observable<Episode> getEpisode(int episodeId) {
        return getEpisode(episodeId, EnumSet.noneOf(EpisodeExport.class));
    }

    public Observable<Episode> getEpisode(int episodeId, EnumSet<EpisodeExport> exports) {
        HashMap<String, String> urlParams = ObjectUtil.mapStrings("episode_id", episodeId);
        _addExports(urlParams, exports);

        return _api.request(new ApiClient.RequestBuilder()
            .get()
            .route("episode")
            .urlParams(urlParams)
            .parser(new ApiResponseEntityParser<>(EpisodeJsonParser.PARSER, "episode")));
    }

    /**
     * The first page of an episode's chat messages, newest first.
     */
    public Observable getEpisodeMessages(Episode episode, int limit) {
        return _api.request(new ApiClient.RequestBuilder()
            .get()
            .route("episode_messages")
            .urlParams(ObjectUtil.mapStrings("episode_id", episode.getEpisodeId(), "limit", limit))
            .parser(new ApiResponsePagerParser<>(EpisodeMessageJsonParser.PARSER)));
    }

    /**
     * A page of the show's episodes; editable asks for those the user may edit, since (when not
     * null) for those published after it.
     */
    public Observable getShowEpisodes(Show show, boolean editable, boolean onlyPublished, EnumSet<EpisodeExport> exports, String since, int limit) {
        HashMap<String, String> urlParams = ObjectUtil.mapStrings("show_id", show.getShowId(), "limit", limit);
        _addExports(urlParams, exports);

        if (editable) {
            urlParams.put("filter", "editable");
        }

        if (onlyPublished) {
            urlParams.put("status", "published");
        }

        if (since != null) {
            urlParams.put("since", since);
        }

        return _api.request(new ApiClient.RequestBuilder()
            .get()
            .route("show_episodes")
            .urlParams(urlParams)
            .parser(new ApiResponsePagerParser<>(EpisodeJsonParser.PARSER)));
    }

    private static void _addExports(Map<String, String> urlParams, EnumSet<EpisodeExport> exports) {
        if (exports != null && exports.size() > 0) {
            urlParams.put("export", StringUtil.implode(ExportHelper.stringifyEpisodeExports(exports), ","));
        }
    }
}
