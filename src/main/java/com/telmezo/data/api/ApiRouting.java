/*
 * Resolves symbolic route names to full URLs: looks up a path template, prefixes the base URL and
 * passes the result with the caller's params to UrlUtil.buildUrl. Templates mark their variables
 * as :name:, and an unknown route name yields null rather than an exception.
 */
package com.telmezo.data.api;

import com.telmezo.data.http.HttpRouting;
import com.telmezo.data.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

public class ApiRouting implements HttpRouting {

    /**
     * Shared by all instances and filled once in the static initializer below; nothing writes to
     * it afterwards.
     */
    private static final Map<String, String> ROUTES = new HashMap<String, String>();

    static {
        ROUTES.put("me", "/v2/me");
        ROUTES.put("user", "/v2/users/:user_id:");
        ROUTES.put("user_shows", "/v2/users/:user_id:/shows");
        ROUTES.put("user_favorites", "/v2/users/:user_id:/favorites");
        ROUTES.put("user_episodes", "/v2/users/:user_id:/episodes");
        ROUTES.put("user_facebook", "/v2/users/:user_id:/facebook");
        ROUTES.put("user_twitter", "/v2/users/:user_id:/twitter");
        ROUTES.put("user_youtube", "/v2/users/:user_id:/youtube");
        ROUTES.put("user_google", "/v2/users/:user_id:/google");
        ROUTES.put("user_facebook_pages", "/v2/users/:user_id:/facebook/pages");
        // Two placeholders in one template, so params must supply both follower_id and
        // followed_id.
        ROUTES.put("user_follow", "/v2/users/:follower_id:/followings/:followed_id:");
        ROUTES.put("user_images", "/v2/users/:user_id:/images");
        ROUTES.put("shows", "/v2/shows");
        ROUTES.put("show", "/v2/shows/:show_id:");
        ROUTES.put("show_episodes", "/v2/shows/:show_id:/episodes");
        ROUTES.put("show_categories", "/v2/show-categories");
        ROUTES.put("show_distribution_check", "/v2/shows/:show_id:/distributions/:platform_id:/check");
        ROUTES.put("show_distribution_submit", "/v2/shows/:show_id:/distributions/:platform_id:");
        ROUTES.put("episode", "/v2/episodes/:episode_id:");
        // Placeholders can sit in adjacent path segments with no fixed text between them.
        ROUTES.put("episode_permalink", "/v2/episodes/:user_permalink:/:episode_permalink:");
        ROUTES.put("episode_drafts", "/v2/episodes/drafts");
        ROUTES.put("favorite_shows_sync", "/v2/sync/users/:user_id:/favorites");
        ROUTES.put("favorite_show", "/v2/users/:user_id:/favorites/:show_id:");
        ROUTES.put("supported_shows", "/v2/users/:user_id:/supported");
        ROUTES.put("report_show_interest", "/v2/shows/:show_id:/interested");
        ROUTES.put("bookmark_episodes_sync", "/v2/sync/users/:user_id:/bookmarks");
        ROUTES.put("bookmark_episode", "/v2/users/:user_id:/bookmarks/:episode_id:");
        ROUTES.put("like_episodes_sync", "/v2/sync/users/:user_id:/likes");
        ROUTES.put("like_episode", "/v2/users/:user_id:/likes/:episode_id:");
        ROUTES.put("plays_episodes_sync", "/v2/sync/users/:user_id:/plays");
        ROUTES.put("plays_episode", "/v2/users/:user_id:/plays/:episode_id:");
        ROUTES.put("episode_likes", "/v2/episodes/:episode_id:/likes");
        ROUTES.put("episode_messages", "/v2/episodes/:episode_id:/messages");
        ROUTES.put("episode_message", "/v2/episodes/:episode_id:/messages/:message_id:");
        ROUTES.put("report_episode_message", "/v2/episodes/:episode_id:/messages/:message_id:/report-abuse");
        ROUTES.put("episode_chapters", "/v2/episodes/:episode_id:/chapters");
        ROUTES.put("blocked_user", "/v2/users/:user_id:/blocks/:blocked_id:");
        ROUTES.put("blocked_users", "/v2/users/:user_id:/blocks");
        // Unlike most routes, this one and help_discussions have no /v2 prefix.
        ROUTES.put("oauth_token", "/oauth2/token");
        ROUTES.put("oauth_redirect", "/v2/auth/sso");
        ROUTES.put("google_exchange_code", "/v2/google/exchange-code");
        ROUTES.put("search", "/v2/search");
        ROUTES.put("user_statistics_overall", "/v2/users/:user_id:/statistics");
        ROUTES.put("user_statistics_plays", "/v2/users/:user_id:/statistics/plays");
        ROUTES.put("discover_lists", "/v2/discover/lists");
        ROUTES.put("notifications_sync", "/v2/sync/users/:user_id:/notifications");
        ROUTES.put("notifications_mark_read", "/v2/users/:user_id:/notifications/read");
        ROUTES.put("push_notifications_sync", "/v2/sync/users/:user_id:/push-notifications");

        ROUTES.put("recording_config", "/v2/me/recording/config");

        ROUTES.put("help_discussions", "/help/discussions");
    }

    /**
     * Prefixed verbatim, so a trailing slash here would produce a double slash before each path.
     */
    private final String _baseUrl;

    public ApiRouting(String baseUrl) {

        _baseUrl = baseUrl;
    }

    @Override
    public String route(String route, Map params) {

        // Callers must handle null, which is how an unregistered route name is reported.
        if (!ROUTES.containsKey(route)) {
            return null;
        }

        // Example: base "B" with route "show" gives "B/v2/shows/:show_id:" before UrlUtil.buildUrl
        // receives the params.
        String url = _baseUrl + ROUTES.get(route);
        return UrlUtil.buildUrl(url, params);
    }
}
