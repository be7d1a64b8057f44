/*
 * Wraps the REST endpoints behind one shared ApiClient and returns every result as an ApiFuture.
 * Each public method builds a path and, where needed, a list of ApiParam name/value entries. It
 * then calls get, post, put or delete on the client and pairs the call with a parser: entity,
 * list, pager or redirect, keyed by the JSON field that holds the payload. Authentication and
 * culture live in the client, so setAuthentication affects every later request made through this
 * manager. Many calls chain notify(_unauthCallback), so a 401 or 403 on them posts a
 * UserUnauthenticatedEvent on the event bus. Login, signup, episode listing, message, streaming
 * and typeahead calls do not chain it.
 */
package com.telmezo.lib.api;

import android.annotation.SuppressLint;

import com.telmezo.android.http.HttpHost;
import com.telmezo.android.http.params.BasicHttpParams;
import com.telmezo.android.http.params.HttpParams;
import com.telmezo.lib.api.parser.ApiResponseEntityParser;
import com.telmezo.lib.api.parser.ApiResponseListParser;
import com.telmezo.lib.api.parser.ApiResponsePagerParser;
import com.telmezo.lib.api.parser.ApiResponseRedirectParser;
import com.telmezo.lib.api.resources.Category;
import com.telmezo.lib.api.resources.DemographicStatistics;
import com.telmezo.lib.api.resources.Episode;
import com.telmezo.lib.api.resources.EpisodeMessage;
import com.telmezo.lib.api.resources.GeographicStatistics;
import com.telmezo.lib.api.resources.Image;
import com.telmezo.lib.api.resources.LikeStatistics;
import com.telmezo.lib.api.resources.Location;
import com.telmezo.lib.api.resources.Media;
import com.telmezo.lib.api.resources.PlayStatistics;
import com.telmezo.lib.api.resources.Show;
import com.telmezo.lib.api.resources.SourceStatisticsContainer;
import com.telmezo.lib.api.resources.Statistics;
import com.telmezo.lib.api.resources.Tag;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.auth.AuthAccount;
import com.telmezo.lib.auth.AuthKey;
import com.telmezo.lib.config.UserConfig;
import com.telmezo.lib.events.UserUnauthenticatedEvent;
import com.telmezo.lib.recording.RecordingConfig;
import com.telmezo.lib.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * API requests manager.
 */
public class ApiManager {
    
    //--------------------------------------------------------------------------------------------
    // Service impl
    //--------------------------------------------------------------------------------------------

    /**
     * Enum used to specify the "group" of statistics.
     */
    public static enum StatisticGroup {
        /**
         * Only the lowercased constant name reaches the server, as the "group" parameter; WEEK,
         * for example, is sent as "week".
         */
        DAY,
        WEEK,
        MONTH
    }

    /**
     * Single client shared by every request; it carries the auth key and the culture set at
     * construction.
     */
    private final ApiClient _client;
    /**
     * Host used only by the typeahead search calls, which pass it to the client explicitly instead
     * of using the API host.
     */
    private final HttpHost _searchHost;
    private final HttpHost _waveformHost;
    /**
     * Sent as app_id when publishing episode messages.
     */
    private final String _apiAppId;
    private final UserConfig _userConfig;
    /**
     * One callback instance, shared by every request that chains notify; it holds no per-request
     * state.
     */
    private final ApiCallback _unauthCallback;
    /**
     * Built from the API and website hosts, and handed out as is by getRouteBuilder.
     */
    private final HttpRouteBuilder _routeBuilder;

    public ApiManager(EventBus bus, HttpHost apiHost, HttpHost websiteHost, HttpHost searchHost, HttpHost waveformHost, String userAgent, String apiAppId, UserConfig userConfig) {
        // The culture is read from the user config only once, here, and given to the client.
        _client = new ApiClient(apiHost, userAgent, apiAppId).setCulture(userConfig.getCulture());
        _apiAppId = apiAppId;
        _userConfig = userConfig;
        _searchHost = searchHost;
        _waveformHost = waveformHost;
        // Created before any request can run, so every call that chains notify sees the same bus.
        _unauthCallback = _createUnauthCallback(bus);
        _routeBuilder = new HttpRouteBuilder(apiHost, websiteHost);
    }
    
    /**
     * Return the authentication.
     * @return the authentication
     */
    public AuthKey getAuthentication() {
        // May be null; getEpisodeStreamingUrl checks for null and then omits the auth digest.
        return _client.getAuth();
    }
    
    /**
     * Set the authentication.
     * @param auth The authentication to set
     */
    public ApiManager setAuthentication(AuthKey auth) {
        // Replaces the key in the shared client, so every later request from this manager uses it;
        // returns this so calls can be chained.
        _client.setAuth(auth);
        return this;
    }

    /**
     * Return the HTTP routes builder.
     * @return the HTTP routes builder.
     */
    public HttpRouteBuilder getRouteBuilder() {
        return _routeBuilder;
    }

    //--------------------------------------------------------------------------------------------
    // Users
    //--------------------------------------------------------------------------------------------
    
    /**
     * Authenticate a user using the specified Telmezo authentication.
     */
    public ApiFuture<User> loginWithTelmezo(AuthKey auth) {
        // Validates a stored key by sending its digest in a header to /whoami; without the unauth
        // callback, a rejected key does not post an unauthenticated event.
        final Map<String, String> headers = new HashMap<>();
        headers.put("X-Telmezo-Auth", auth.generateDigest());
        return _client.get("/whoami", null, headers, new ApiResponseEntityParser<>(User.PARSER, "user"));
    }

    /**
     * Authenticate an user using the Telmezo account credentials.
     */
    public ApiFuture<User> loginWithTelmezo(String login, String password) {
        // The login and password never go out as parameters; only the account digest is sent, in
        // the X-Telmezo-Account header.
        final AuthAccount account = new AuthAccount(login, password);
        final Map<String, String> headers = new HashMap<>();
        headers.put("X-Telmezo-Account", account.generateDigest());
        headers.put("X-Telmezo-Auth", null);
        return _client.get("/whoami", null, headers, new ApiResponseEntityParser<>(User.PARSER, "user"));
    }

    /**
     * Create a new user using Telmezo signup.
     */
    public ApiFuture<User> signupWithTelmezo(String username, String email, String password) {
        // Signup sends three body fields, and the created user is read from the "user" key of the
        // response.
        final List<Map.Entry<String, Object>> params = new ArrayList<>(2);
        params.add(new ApiParam("fullname", username));
        params.add(new ApiParam("email", email));
        params.add(new ApiParam("password", password));
        return _client.post("/users", params, new ApiResponseEntityParser<>(User.PARSER, "user"));
    }

    
    /**
     * Login/signup using Facebook.
     */
    public ApiFuture<User> loginWithFacebook(String param) {
        final List<Map.Entry<String, Object>> params = new ArrayList<>(1);
        params.add(new ApiParam("access_token", param));
        // Connecting an existing account uses PUT on /facebook/connect, while signupWithFacebook
        // uses POST on /facebook/signup; both send the same access_token field.
        return _client.put("/facebook/connect", params, new ApiResponseEntityParser<>(User.PARSER, "user"));
    }

    /**
     * Login/signup using Facebook.
     */
    public ApiFuture<User> signupWithFacebook(String param) {
        final List<Map.Entry<String, Object>> params = new ArrayList<>(1);
        params.add(new ApiParam("access_token", param));
        return _client.post("/facebook/signup", params, new ApiResponseEntityParser<>(User.PARSER, "user"));
    }

    
    /**
     * Disconnect user's Facebook account.
     */
    public ApiFuture<Void> disconnectFromFacebook() {
        // Neither parameters nor a parser are given, so the future carries no value.
        return _client.put("/facebook/disconnect", null, null);
    }

    
    /**
     * Login/signup using Twitter.
     */
    public ApiFuture<User> loginWithTwitter(String token, String secret) {
        final List<Map.Entry<String, Object>> params = new ArrayList<>(2);
        params.add(new ApiParam("token", token));
        params.add(new ApiParam("token_secret", secret));
        // Twitter needs both the token and its secret; connect uses PUT, and signup below uses
        // POST with the same fields.
        return _client.put("/twitter/connect", params, new ApiResponseEntityParser<>(User.PARSER, "user"));
    }
    
    /**
     * Login/signup using Twitter.
     */
    public ApiFuture<User> signupWithTwitter(String token, String secret) {
        final List<Map.Entry<String, Object>> params = new ArrayList<>(2);
        params.add(new ApiParam("token", token));
        params.add(new ApiParam("token_secret", secret));
        return _client.post("/twitter/signup", params, new ApiResponseEntityParser<>(User.PARSER, "user"));
    }


    /**
     * Disconnect user's Twitter account.
     */
    public ApiFuture<Void> disconnectFromTwitter() {
        return _client.put("/twitter/disconnect", null, null);
    }

    //--------------------------------------------------------------------------------------------
    // Shows
    //--------------------------------------------------------------------------------------------

    public ApiFuture<Show> createDefaultShow() {
        // Asks the server to give the new show a default title, in the content language taken from
        // the user config.
        final List<Map.Entry<String, Object>> params = new ArrayList<>();
        params.add(new ApiParam("enable_default_title", "true"));
        params.add(new ApiParam("language", _userConfig.getContentLanguage()));
        return _client.post("/shows", params, new ApiResponseEntityParser<>(Show.PARSER, "show")).notify(_unauthCallback);
    }

    //--------------------------------------------------------------------------------------------
    // Episodes
    //--------------------------------------------------------------------------------------------

    public ApiFuture<Episode> getEpisode(int episodeId) {
        // No query parameters; the episode is read from the "episode" key, and a 401 or 403 raises
        // the unauthenticated event.
        return _client
            .get("/episode/" + episodeId, new ApiResponseEntityParser<>(Episode.PARSER, "episode"))
            .notify(_unauthCallback);
    }

    /**
     * Get the episode streaming url.
     */
    public ApiFuture<String> getEpisodeStreamingUrl(int episodeId, int offset, String referrer) {
        
        // Build query params
        final List<Map.Entry<String, Object>> params = new ArrayList<>(5);
        // Every value is a string; offset is turned into text by concatenation, so 30 becomes
        // "30".
        params.add(new ApiParam("force_http", "true"));
        params.add(new ApiParam("preroll", "false"));
        params.add(new ApiParam("offset", "" + offset));
        params.add(new ApiParam("Referrer", referrer));

        // If authentication exists, add the auth parameter
        final AuthKey auth = getAuthentication();

        // The digest travels among the request parameters, because the headers argument below is
        // null; with no key held, the request goes out without it.
        if(auth != null) {
            params.add(new ApiParam("X-Telmezo-Auth", auth.generateDigest()));
        }

        // Build the request params and set the doNotFollow option to true
        final HttpParams requestParams = new BasicHttpParams();
        // The flag makes ApiRedirectStrategy refuse the redirect, so the redirect response itself
        // reaches ApiResponseRedirectParser, which produces the String result.
        requestParams.setBooleanParameter(ApiRedirectStrategy.PARAM_DO_NOT_FOLLOW, true);

        // Request url
        final String path = "/listen/episode/" + episodeId + "/shoutcast";

        // Build the request
        return _client.get(path, params, null, requestParams, new ApiResponseRedirectParser());
    }

    /**
     * Get the preroll url of an episode.
     */
    public ApiFuture<String> getEpisodePrerollUrl(int episodeId) {
        // Build the request params and set the doNotFollow option to true
        final HttpParams requestParams = new BasicHttpParams();
        // Same no-follow setup as the streaming URL: the redirect answer, not its target, is
        // handed to ApiResponseRedirectParser.
        requestParams.setBooleanParameter(ApiRedirectStrategy.PARAM_DO_NOT_FOLLOW, true);

        // Request url
        final String path = "/episode/" + episodeId + "/preroll/download";

        // Build the request
        return _client.get(path, null, null, requestParams, new ApiResponseRedirectParser());
    }

    //--------------------------------------------------------------------------------------------
    // Library
    //--------------------------------------------------------------------------------------------

    public ApiFuture<List<Category>> getCategories() {
        // The categories come back as one flat list under the "categories" key.
        return _client.get("/categories/flat", null, new ApiResponseListParser<>(Category.PARSER, "categories")).notify(_unauthCallback);
    }

    public ApiFuture<List<Show>> getShowsByAuthor(int userId, boolean ihr) {
        // Left null when ihr is false, so no query parameters are sent; when it is true, only
        // ihr=true is added.
        List<Map.Entry<String, Object>> params = null;
        if(ihr) {
            params = new ArrayList<>(1);
            params.add(new ApiParam("ihr", "true"));
        }

        return _client.get("/user/" + userId + "/shows/author", params, new ApiResponseListParser<>(Show.PARSER, "shows"));
    }

    public ApiFuture<ApiPager<Episode>> getShowEpisodes(int showId, int page, boolean showAll) {
        // Build query params
        final List<Map.Entry<String, Object>> params = new ArrayList<>(1);
        // The page size is fixed at 25 for show episodes, and the caller chooses only the page
        // number.
        params.add(new ApiParam("page", page));
        params.add(new ApiParam("max_per_page", 25));
        
        String path = "/show/" + showId + "/episodes";
        
        if(showAll) {
            // showAll only appends a suffix; for show 7 the path becomes "/show/7/episodes/all".
            path += "/all";
        }

        // The pager parser takes no key name, unlike the entity and list parsers, and no unauth
        // callback is chained.
        return _client.get(path, params, new ApiResponsePagerParser<>(Episode.PARSER));
    }

    public ApiFuture<ApiPager<Episode>> getUserEpisodes(int userId, int page, boolean showAll) {
        // Build query params
        final List<Map.Entry<String, Object>> params = new ArrayList<>(2);
        // The same fixed page size of 25 as getShowEpisodes, applied to a user's episodes.
        params.add(new ApiParam("page", page));
        params.add(new ApiParam("max_per_page", 25));

        String path = "/user/" + userId + "/episodes";

        if(showAll) {
            // For user 5 with showAll set, the path is "/user/5/episodes/all".
            path += "/all";
        }

        return _client.get(path, params, new ApiResponsePagerParser<>(Episode.PARSER));
    }

    /**
     * Unlike the episode listings, the caller chooses the page size here.
     */
    public ApiFuture<ApiPager<User>> getBannedUsers(int userId, int page, int maxPerPage) {
        final List<Map.Entry<String, Object>> params = new ArrayList<>(1);
        params.add(new ApiParam("page", page));
        params.add(new ApiParam("max_per_page", maxPerPage));

        return _client.get("/user/" + userId + "/banned", params, new ApiResponsePagerParser<User>(User.PARSER)).notify(_unauthCallback);
    }

    public ApiFuture<Object> banUser(int userId, int targetId) {
        final List<Map.Entry<String, Object>> params = new ArrayList<>(2);
        // The target goes in the body as banned_id, and the owner goes in the path; the POST has
        // no parser.
        params.add(new ApiParam("banned_id", targetId));
        return _client.post("/user/" + userId + "/banned", params).notify(_unauthCallback);
    }

    public ApiFuture<Object> unbanUser(int userId, int targetId) {
        // Unbanning names the target in the path instead, so userId 5 and targetId 9 give
        // "/user/5/banned/9".
        return _client.delete("/user/" + userId + "/banned/" + targetId).notify(_unauthCallback);
    }
    
    public ApiFuture<Media> uploadEpisode(int userId, File file, long length) {
        // Build params
        final List<Map.Entry<String, Object>> params = new ArrayList<>(2);
        // The media type is sent as the enum constant, and length is sent exactly as the caller
        // gives it.
        params.add(new ApiParam("type", Media.MediaType.EPISODE));
        params.add(new ApiParam("length", length));

        // Multipart upload: the file goes under the form field "Filedata" next to type and length,
        // and the stored media is read from the "media" key.
        return _client.post("/library/" + userId, params, null, "Filedata", file, new ApiResponseEntityParser<>(Media.PARSER, "media")).notify(_unauthCallback);
    }
    
    /**
     * Publish a new episode.
     */
    public ApiFuture<Episode> publishEpisode(int mediaId, RecordingConfig data) {
        // Build params
        final List<Map.Entry<String, Object>> params = new ArrayList<>(8);
        // mediaId should come from an earlier uploadEpisode result; the episode is created under
        // the show taken from the recording config.
        params.add(new ApiParam("media_id", mediaId));
        params.add(new ApiParam("title", data.getTitle()));
        params.add(new ApiParam("description", data.getDescription()));
        params.add(new ApiParam("application_id", data.getApplicationId()));
        params.add(new ApiParam("hidden", data.getHidden()));
        params.add(new ApiParam("ihr_hidden", data.getIhrHidden()));
        // An empty or null share list is sent as a null value, not as an empty list.
        params.add(new ApiParam("shares", (data.getShares() != null && data.getShares().size() != 0) ? data.getShares() : null));
        params.add(new ApiParam("explicit", data.getExplicitContent()));
        
        // Tags are added only when at least one exists, and joined with commas, so {"news","tech"}
        // becomes "news,tech".
        if(data.getTags() != null && data.getTags().length > 0) {
            params.add(new ApiParam("tags", StringUtil.implode(data.getTags(), ",")));
        }

        return _client.post("/show/" + data.getShowId() + "/episodes", params, new ApiResponseEntityParser<>(Episode.PARSER, "episode")).notify(_unauthCallback);
    }
    
    //--------------------------------------------------------------------------------------------
    // Episode messages
    //--------------------------------------------------------------------------------------------

    public ApiFuture<EpisodeMessage> publishEpisodeMessage(int episodeId, String message, String messageId) {
        // Build params
        final List<Map.Entry<String, Object>> params = new ArrayList<>(2);
        // The caller's messageId is sent as local_id, next to the text and this manager's app id.
        params.add(new ApiParam("text", message));
        params.add(new ApiParam("app_id", _apiAppId));
        params.add(new ApiParam("local_id", messageId));

        return _client.post("/episode/" + episodeId + "/messages", params, new ApiResponseEntityParser<>(EpisodeMessage.PARSER, "message"));
    }

    public ApiFuture<List<EpisodeMessage>> getEpisodeMessages(int episodeId, String lastId, int limit) {
        // Build params
        final List<Map.Entry<String, Object>> params = new ArrayList<>(2);
        params.add(new ApiParam("limit", limit));
        // last_id is left out when null, so the request then carries only limit.
        if (lastId != null) {params.add(new ApiParam("last_id", lastId));}

        // Reads the messages under the "messages" key; failures do not raise the unauthenticated
        // event.
        return _client.get("/episode/" + episodeId + "/messages", params, new ApiResponseListParser<>(EpisodeMessage.PARSER, "messages"));
    }

    public ApiFuture<Object> deleteEpisodeMessage(int epiosdeId, int messageId) {
        // Both the episode and the message id are in the path; the DELETE has no body or parser.
        return _client.delete("/episode/" + epiosdeId + "/message/" + messageId).notify(_unauthCallback);
    }

    //--------------------------------------------------------------------------------------------
    // Media
    //--------------------------------------------------------------------------------------------

    /**
     * Fetch a list of media given their IDs.
     * @param mediaIds Media IDs to fetch.
     * @return the future waiting for the resolution
     */
    public ApiFuture<List<Media>> getMedia(List<Integer> mediaIds) {
        // Build params
        final List<Map.Entry<String, Object>> params = new ArrayList<>(1);
        // The whole ID list is passed as a single value under media_id, and the client encodes it.
        params.add(new ApiParam("media_id", mediaIds));

        return _client.get("/media", params, new ApiResponseListParser<>(Media.PARSER, "media_list")).notify(_unauthCallback);
    }

    
    //--------------------------------------------------------------------------------------------
    // Assets
    //--------------------------------------------------------------------------------------------

    /**
     * Upload a show/episode/user image.
     */
    public ApiFuture<Image> uploadImage(int userId, File file) {
        // Multipart upload with no other fields; the returned Image can then be given to
        // editUserImage, editShowImage, editShowCover or editEpisodeImage by its id.
        return _client.post("/user/" + userId + "/images", null, null, "Filedata", file, new ApiResponseEntityParser<>(Image.PARSER, "image")).notify(_unauthCallback);
    }


    //--------------------------------------------------------------------------------------------
    // Users
    //--------------------------------------------------------------------------------------------

    /**
     * Modify a user avatar.
     */
    public ApiFuture<Image> editUserImage(int userId, int imageId) {
        // Build params
        final List<Map.Entry<String, Object>> params = new ArrayList<>(1);
        // image_id names an image that already exists on the server, such as one returned by
        // uploadImage.
        params.add(new ApiParam("image_id", imageId));

        return _client.put("/user/" + userId + "/image", params, new ApiResponseEntityParser<>(Image.PARSER, "image")).notify(_unauthCallback);
    }

    /**
     * Modify a user profile.
     */
    public ApiFuture<User> editUserProfile(int userId, List<Map.Entry<String, Object>> params) {
        // The caller's parameter list is sent unchanged, so the caller decides which profile
        // fields change.
        return _client.put("/user/" + userId, params, new ApiResponseEntityParser<>(User.PARSER, "user")).notify(_unauthCallback);
    }


    //--------------------------------------------------------------------------------------------
    // Editor
    //--------------------------------------------------------------------------------------------

    /**
     * Search for location by name.
     */
    public ApiFuture<List<Location>> getLocationsByName(String name, Float lat, Float lng) {
        // Build params
        final List<Map.Entry<String, Object>> params = new ArrayList<>(3);
        // lat and lng are boxed Float values and are added even when null.
        params.add(new ApiParam("q", name));
        params.add(new ApiParam("lat", lat));
        params.add(new ApiParam("lng", lng));

        // Goes to the search host with ApiError.PARSER as the error parser; no unauth callback is
        // chained.
        return _client.get(_searchHost, "/typeahead/locations", params, null, new ApiResponseListParser<>(Location.PARSER, "locations"), ApiError.PARSER);
    }

    /**
     * Search tags by pattern.
     */
    public ApiFuture<List<Tag>> getTagsByName(String pattern) {
        // Build params
        final List<Map.Entry<String, Object>> params = new ArrayList<>(3);
        params.add(new ApiParam("q", pattern));

        // Same search-host routing as the location typeahead, with the pattern sent as q.
        return _client.get(_searchHost, "/typeahead/tags", params, null, new ApiResponseListParser<>(Tag.PARSER, "tags"), ApiError.PARSER);
    }

    /**
     * Create a new show.
     */
    public ApiFuture<Show> createShow(List<Map.Entry<String, Object>> params) {
        // The same endpoint as createDefaultShow, but every field comes from the caller.
        return _client.post("/shows", params, new ApiResponseEntityParser<>(Show.PARSER, "show")).notify(_unauthCallback);
    }

    /**
     * Modify a show.
     */
    public ApiFuture<Show> editShow(int showId, List<Map.Entry<String, Object>> params) {
        return _client.put("/show/" + showId, params, new ApiResponseEntityParser<>(Show.PARSER, "show")).notify(_unauthCallback);
    }

    /**
     * Set an image of a show.
     */
    public ApiFuture<Image> editShowImage(int showId, int imageId) {
        // Build params
        final List<Map.Entry<String, Object>> params = new ArrayList<>(1);
        // Image and cover both send image_id and differ only in the path suffix, "/image" or
        // "/cover".
        params.add(new ApiParam("image_id", imageId));

        return _client.put("/show/" + showId + "/image", params, new ApiResponseEntityParser<>(Image.PARSER, "image")).notify(_unauthCallback);
    }

    /**
     * Set the cover of a show.
     */
    public ApiFuture<Image> editShowCover(int showId, int imageId) {
        // Build params
        final List<Map.Entry<String, Object>> params = new ArrayList<>(1);
        params.add(new ApiParam("image_id", imageId));

        return _client.put("/show/" + showId + "/cover", params, new ApiResponseEntityParser<>(Image.PARSER, "image")).notify(_unauthCallback);
    }
    
    /**
     * Delete a show.
     */
    public ApiFuture<Object> deleteShow(int showId) {
        // DELETE with no parser; a 401 or 403 raises the unauthenticated event.
        return _client.delete("/show/" + showId).notify(_unauthCallback);
    }
    
    /**
     * Modify an episode.
     */
    public ApiFuture<Episode> editEpisode(int episodeId, List<Map.Entry<String, Object>> params) {
        // As with editShow, the caller's parameter list is sent unchanged.
        return _client.put("/episode/" + episodeId, params, new ApiResponseEntityParser<>(Episode.PARSER, "episode")).notify(_unauthCallback);
    }

    /**
     * Set an image of an episode.
     */
    public ApiFuture<Image> editEpisodeImage(int episodeId, int imageId) {
        // Build params
        final List<Map.Entry<String, Object>> params = new ArrayList<>(1);
        params.add(new ApiParam("image_id", imageId));

        return _client.put("/episode/" + episodeId + "/image", params, new ApiResponseEntityParser<>(Image.PARSER, "image")).notify(_unauthCallback);
    }

    /**
     * Delete an episode.
     */
    public ApiFuture<Object> deleteEpisode(int episodeId) {
        // Same delete pattern as deleteShow, on the episode path.
        return _client.delete("/episode/" + episodeId).notify(_unauthCallback);
    }
    
    //--------------------------------------------------------------------------------------------
    // Statistics
    //--------------------------------------------------------------------------------------------
    
    /**
     * Return the aggregated statistics of a user.
     */
    public ApiFuture<Statistics> getUserStatistics(int userId) {
        // The aggregate statistics take no date range or grouping parameters.
        return _client.get("/user/" + userId + "/statistics",
                    null,
                    new ApiResponseEntityParser<>(Statistics.PARSER, "statistics")
                ).notify(_unauthCallback);
    }


    /**
     * Return the play statistics of a user.
     * @param group the grouping of the statistics
     */
    @SuppressLint("DefaultLocale")
    public ApiFuture<List<PlayStatistics>> getUserPlayStatistics(int userId, String from, String to, StatisticGroup group) {
        final String path = "/user/" + userId + "/statistics/plays";

        // Build params
        final List<Map.Entry<String, Object>> params = new ArrayList<>(3);
        params.add(new ApiParam("from", from));
        params.add(new ApiParam("to", to));
        // None of the constant names contains an I, so lowercasing in the default locale gives the
        // same ASCII text in any locale.
        params.add(new ApiParam("group", group.name().toLowerCase()));
        return _client.get(
                path,
                params,
                new ApiResponseListParser<>(PlayStatistics.PARSER, "statistics")
            ).notify(_unauthCallback);
    }

    /**
     * Same from/to/group parameters as the play statistics, on the likes path.
     */
    @SuppressLint("DefaultLocale")
    public ApiFuture<List<LikeStatistics>> getUserLikeStatistics(int userId, String from, String to, StatisticGroup group) {
        final String path = "/user/" + userId + "/statistics/likes";

        // Build params
        final List<Map.Entry<String, Object>> params = new ArrayList<>(3);
        params.add(new ApiParam("from", from));
        params.add(new ApiParam("to", to));
        params.add(new ApiParam("group", group.name().toLowerCase()));

        return _client.get(
                path,
                params,
                new ApiResponseListParser<>(LikeStatistics.PARSER, "statistics")
            ).notify(_unauthCallback);
    }

    /**
     * Same parameters as the play and like statistics, but the response is parsed as a single
     * container entity and not as a list.
     */
    public ApiFuture<SourceStatisticsContainer> getUserSourceStatistics(int userId, String from, String to, StatisticGroup group) {
        final String path = "/user/" + userId + "/statistics/sources";

        // Build params
        final List<Map.Entry<String, Object>> params = new ArrayList<>(3);
        params.add(new ApiParam("from", from));
        params.add(new ApiParam("to", to));
        params.add(new ApiParam("group", group.name().toLowerCase()));

        return _client.get(
                path,
                params,
                new ApiResponseEntityParser<>(SourceStatisticsContainer.PARSER, "statistics")
            ).notify(_unauthCallback);
    }

    /**
     * Demographic and geographic statistics take only a date range, with no group parameter.
     */
    public ApiFuture<List<DemographicStatistics>> getUserDemographicStatistics(int userId, String from, String to) {
        final String path = "/user/" + userId + "/statistics/demographic";

        // Build params
        final List<Map.Entry<String, Object>> params = new ArrayList<>(2);
        params.add(new ApiParam("from", from));
        params.add(new ApiParam("to", to));

        return _client.get(
                path,
                params,
                new ApiResponseListParser<>(DemographicStatistics.PARSER, "statistics")
            ).notify(_unauthCallback);
    }

    /**
     * Parsed as one entity from the "statistics" key, like the source statistics.
     */
    public ApiFuture<GeographicStatistics> getUserGeographicStatistics(int userId, String from, String to) {
        final String path = "/user/" + userId + "/statistics/geographic";

        // Build params
        final List<Map.Entry<String, Object>> params = new ArrayList<>(2);
        params.add(new ApiParam("from", from));
        params.add(new ApiParam("to", to));

        return _client.get(
                path,
                params,
                new ApiResponseEntityParser<>(GeographicStatistics.PARSER, "statistics")
            ).notify(_unauthCallback);
    }

    //--------------------------------------------------------------------------------------------
    // Helpers
    //--------------------------------------------------------------------------------------------

    private ApiCallbackBase _createUnauthCallback(final EventBus bus) {
        // Only onFailure is overridden, so successful responses pass through the callback with no
        // effect.
        return new ApiCallbackBase<Object>() {
            @Override
            public void onFailure(ApiError error) {
                // 403 Forbidden or 401 Unauthorized
                if (error.getStatusCode() == 403 || error.getStatusCode() == 401) {
                    // One event is posted for each failing request, so several rejected calls
                    // produce several events.
                    bus.post(new UserUnauthenticatedEvent());
                }
            }
        };
    }
}
