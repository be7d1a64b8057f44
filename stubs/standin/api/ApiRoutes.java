/*
 * Stands in for the app's own backend: the routes of the stand-in server (see ApiServer for how to
 * start it and for the control routes) and the behaviour behind them, over in-memory state. Every
 * handler runs under the server's single lock.
 */
package standin.api;

import standin.api.ApiData.Episode;
import standin.api.ApiData.Message;
import standin.api.ApiData.Notification;
import standin.api.ApiData.Show;
import standin.api.ApiData.User;
import standin.api.ApiServer.Fail;
import standin.api.ApiServer.Part;
import standin.api.ApiServer.Raw;
import standin.api.ApiServer.Req;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class ApiRoutes {

    private static final long TOKEN_TTL_S = 30L * 24 * 3600;
    /** Time an uploaded media file spends in PROCESSING before it is READY (or ERROR); system property standin.encoding_ms. */
    private static final long ENCODING_MS = 2000;
    private static final long DAY_MS = 24L * 3600000;
    private static final String[][] CATEGORIES = {{"1", "Arts", "0"}, {"2", "Books", "1"}, {"3", "Business", "0"},
        {"4", "Comedy", "0"}, {"5", "Education", "0"}, {"6", "History", "0"}, {"7", "Music", "0"},
        {"8", "News", "0"}, {"9", "Politics", "1"}, {"10", "Science", "0"}, {"11", "Society & Culture", "0"},
        {"12", "Sports", "0"}, {"13", "Football", "1"}, {"14", "Technology", "0"}, {"15", "True Crime", "0"}};

    private interface Handler {
        Object handle(Req r, String[] g) throws JSONException;
    }

    private record Route(String method, Pattern pattern, boolean auth, Handler handler) {
    }

    private final ApiServer _server;
    private final List<Route> _routes = new ArrayList<>();
    private final SecureRandom _random = new SecureRandom();
    private final Map<String, Integer> _ids = new HashMap<>();
    private final Map<Integer, User> _users = new LinkedHashMap<>();
    private final Map<String, Object[]> _tokens = new HashMap<>();
    private final Map<String, Integer> _identities = new HashMap<>();
    private final Map<String, String> _googleTokens = new HashMap<>();
    private final Map<Integer, Show> _shows = new LinkedHashMap<>();
    private final Map<Integer, Episode> _episodes = new LinkedHashMap<>();
    private final Map<Integer, Message> _messages = new LinkedHashMap<>();
    private final List<Notification> _notifications = new ArrayList<>();
    private final Map<Integer, Part> _images = new HashMap<>();
    private final Map<Integer, Object[]> _discussions = new HashMap<>();
    private final Map<String, Object[]> _ssoTokens = new HashMap<>();
    private final Map<String, Integer> _tags = new LinkedHashMap<>();
    private long _revision;

    ApiRoutes(ApiServer server) {
        _server = server;
        on("POST", "/oauth2/token", false, this::grant);
        on("DELETE", "/oauth2/token", true, (r, g) -> {
            _tokens.remove(r.token);
            return new JSONObject();
        });
        on("POST", "/v2/google/exchange-code", false, this::googleExchange);
        on("POST", "/v2/auth/sso", true, this::sso);
        on("GET", "/sso/login", false, this::ssoLogin);
        on("GET", "/youtube/connect", false, this::youtubeConnect);
        on("GET", "/v2/me", true, (r, g) -> ApiData.json("user", user(r.user, r)));
        on("POST", "/v2/users/{n}", true, this::editUser);
        on("POST|DELETE|PUT", "/v2/users/{n}/(facebook|google|twitter|youtube)", true, this::social);
        on("GET", "/v2/users/{n}/facebook/pages", true, this::facebookPages);
        on("GET", "/v2/users/{n}/blocks", true, (r, g) -> pager(r, users(self(r, g[0]).blocked, r)));
        on("PUT|DELETE", "/v2/users/{n}/blocks/{n}", true, this::block);
        on("PUT|DELETE", "/v2/users/{n}/followings/{n}", true, this::follow);
        on("PUT|DELETE", "/v2/users/{n}/likes/{n}", true, this::like);
        on("PUT|POST", "/v2/users/{n}/plays/{n}", true, this::play);
        on("POST", "/v2/users/{n}/images", true, this::createImage);
        on("GET", "/v2/users/{n}/shows", true, this::userShows);
        on("GET", "/v2/users/{n}/statistics", true, this::statistics);
        on("GET", "/v2/users/{n}/statistics/plays", true, this::playsStatistics);
        on("GET", "/v2/sync/users/{n}/notifications", true, this::syncNotifications);
        on("POST", "/v2/users/{n}/notifications/read", true, this::markRead);
        on("GET", "/v2/me/recording/config", true, this::recordingConfig);
        on("GET", "/v2/show-categories", false, (r, g) -> ApiData.json("categories", categories()));
        on("POST", "/v2/shows", true, (r, g) -> saveShow(r, null));
        on("GET", "/v2/shows/{n}", true, (r, g) -> ApiData.json("show", show(visibleShow(r, g[0]), r)));
        on("POST", "/v2/shows/{n}", true, (r, g) -> saveShow(r, ownShow(r, g[0])));
        on("DELETE", "/v2/shows/{n}", true, this::deleteShow);
        on("GET", "/v2/shows/{n}/episodes", true, this::showEpisodes);
        on("POST", "/v2/shows/{n}/episodes", true, (r, g) -> createEpisode(r, g[0]));
        on("GET", "/v2/shows/{n}/distributions/{s}/check", true, this::distributionCheck);
        on("POST|PUT", "/v2/shows/{n}/distributions/{s}", true, this::distributionSubmit);
        on("POST", "/v2/episodes/drafts", true, (r, g) -> createEpisode(r, r.param("show_id")));
        on("GET", "/v2/episodes/{n}", true, (r, g) -> ApiData.json("episode", episode(visibleEpisode(r, g[0]), r)));
        on("POST", "/v2/episodes/{n}", true, (r, g) -> saveEpisode(r, ownEpisode(r, g[0])));
        on("DELETE", "/v2/episodes/{n}", true, this::deleteEpisode);
        on("GET", "/v2/episodes/{n}/messages", true, this::messages);
        on("POST", "/v2/episodes/{n}/messages", true, this::postMessage);
        on("DELETE", "/v2/episodes/{n}/messages/{n}", true, this::deleteMessage);
        on("POST", "/v2/episodes/{n}/messages/{n}/report-abuse", true, (r, g) -> new JSONObject());
        on("POST", "/help/discussions", false, this::createDiscussion);
        on("GET", "/help/discussions/{n}(/attachment)?", false, this::discussion);
        on("GET", "/typeahead/tags", false, this::searchTags);
        on("GET", "/search", false, this::itunesSearch);
        on("GET", "/media/episodes/{n}\\.mp3", false, this::media);
        on("GET", "/images/{n}", false, this::image);
        on("GET", "/rss/shows/{n}", false, this::rss);
        // No OAuth signature, consumer key or callback is checked here, though Twitter's
        // request_token endpoint requires them; each call returns a new random token pair that is
        // not kept.
        on("POST", "/twitter/oauth/request_token", false, (r, g) -> new Raw(200, "application/x-www-form-urlencoded",
            ("oauth_token=" + randomToken() + "&oauth_token_secret=" + randomToken() + "&oauth_callback_confirmed=true").getBytes(StandardCharsets.UTF_8)));
        // Any verifier is accepted here: it becomes the screen name, the token is the verifier
        // with tw- in front, and the user id comes from its hash. Twitter instead checks the
        // verifier against the request token and issues its own ids.
        on("POST", "/twitter/oauth/access_token", false, (r, g) -> {
            String name = r.required("oauth_verifier", "The verifier");
            return new Raw(200, "application/x-www-form-urlencoded", ("oauth_token=tw-" + name + "&oauth_token_secret=" + randomToken()
                + "&user_id=" + Math.abs((long) name.hashCode()) + "&screen_name=" + name).getBytes(StandardCharsets.UTF_8));
        });
        // Takes the account from the oauth_token parameter, with tw- stripped, and checks no
        // signature, whereas Twitter authenticates the signed request; the reply holds only these
        // few fields of Twitter's user object.
        on("GET", "/twitter/1.1/account/verify_credentials.json", false, (r, g) -> {
            String name = r.required("oauth_token", "The token").replaceFirst("^tw-", "");
            return new Raw(ApiData.json("id", Math.abs((long) name.hashCode()), "name", name, "screen_name", name,
                "profile_image_url_https", r.base + "/twitter/" + name + "_normal.png"));
        });
        on("POST", "/_control/users/{n}/plan", false, (r, g) -> {
            user(g[0]).applyPlan(r.required("plan", "The plan"));
            return ApiData.json("user", user(user(g[0]), null));
        });
        on("POST", "/_control/users/{n}/features", false, this::controlFeatures);
        on("POST", "/_control/users/{n}/facebook/pages", false, (r, g) -> {
            user(g[0]).facebookPages.put(r.required("fb_page_id", "The page id"), r.param("fb_page_name"));
            return ApiData.json("pages", pages(user(g[0])));
        });
        on("POST", "/_control/shows/{n}/distributions/{s}", false, this::controlDistribution);
        on("POST", "/_control/users/{n}/promos", false, this::controlPromo);
    }

    private void on(String methods, String path, boolean auth, Handler handler) {
        String regex = path.replace("{n}", "(\\d+)").replace("{s}", "([^/]+)");
        for (String method : methods.split("\\|")) {
            _routes.add(new Route(method, Pattern.compile(regex), auth, handler));
        }
    }

    Object dispatch(Req r) throws JSONException {
        long now = System.currentTimeMillis();
        advance(now);
        Object[] token = r.token != null ? _tokens.get(r.token) : null;
        if (token != null && (long) token[1] < now) {
            _tokens.remove(r.token);
            token = null;
        }
        r.user = token != null ? _users.get((Integer) token[0]) : null;
        boolean pathFound = false;
        for (Route route : _routes) {
            Matcher m = route.pattern().matcher(r.path);
            if (!m.matches()) {
                continue;
            }
            pathFound = true;
            if (!route.method().equals(r.method) && !(route.method().equals("GET") && r.method.equals("HEAD"))) {
                continue;
            }
            failIf(route.auth() && r.user == null, 401, r.token == null ? "Authentication required" : "Invalid or expired access token");
            String[] groups = new String[m.groupCount()];
            for (int i = 0; i < groups.length; i++) {
                groups[i] = m.group(i + 1);
            }
            Object result = route.handler().handle(r, groups);
            if (r.user != null) {
                r.user.lastActivity = now;
            }
            return result;
        }
        throw new Fail(pathFound ? 405 : 404, pathFound ? "Method not allowed" : "Not found: " + r.path);
    }

    private int nextId(String kind) {
        return _ids.merge(kind, 1, Integer::sum);
    }

    private String randomToken() {
        byte[] bytes = new byte[20];
        _random.nextBytes(bytes);
        return java.util.HexFormat.of().formatHex(bytes);
    }

    private static String hash(String salt, String value) {
        try {
            return java.util.HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest((salt + ":" + value).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void failIf(boolean failed, int status, String message) {
        failIf(failed, status, null, message);
    }

    /** Fails with the OAuth error shape when oauthCode is set. */
    private static void failIf(boolean failed, int status, String oauthCode, String message) {
        if (failed) {
            throw new Fail(status, oauthCode, message);
        }
    }

    private static int id(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            throw new Fail(400, "Invalid id: " + value);
        }
    }

    private User user(String id) {
        User user = _users.get(id(id));
        failIf(user == null, 404, "User not found");
        return user;
    }

    /** The user named in the path, who must be the one the token belongs to. */
    private User self(Req r, String id) {
        failIf(id(id) != r.user.id, 403, "You can't act for another user");
        return r.user;
    }

    private Show ownShow(Req r, String id) {
        Show show = _shows.get(id(id));
        failIf(show == null || show.deleted, 404, "Show not found");
        failIf(show.authorId != r.user.id, 403, "This show belongs to another user");
        return show;
    }

    private Show visibleShow(Req r, String id) {
        Show show = _shows.get(id(id));
        failIf(show == null || show.deleted || (!"PUBLIC".equals(show.visibility) && (r.user == null || show.authorId != r.user.id)), 404, "Show not found");
        return show;
    }

    private Episode ownEpisode(Req r, String id) {
        Episode episode = _episodes.get(id(id));
        failIf(episode == null || episode.deleted, 404, "Episode not found");
        failIf(episode.authorId != r.user.id, 403, "This episode belongs to another user");
        return episode;
    }

    private Episode visibleEpisode(Req r, String id) {
        Episode episode = _episodes.get(id(id));
        boolean owner = episode != null && r.user != null && episode.authorId == r.user.id;
        failIf(episode == null || episode.deleted || (!owner && "PRIVATE".equals(episode.visibility)), 404, "Episode not found");
        return episode;
    }

    private List<Show> showsOf(int userId) {
        return _shows.values().stream().filter(s -> !s.deleted && s.authorId == userId).collect(Collectors.toList());
    }

    private List<Episode> episodesOf(int userId, int showId) {
        List<Episode> out = _episodes.values().stream().filter(e -> !e.deleted && (userId == 0 || e.authorId == userId)
            && (showId == 0 || e.showId == showId)).collect(Collectors.toList());
        out.sort(Comparator.comparingLong((Episode e) -> Math.max(e.publishedAt, e.createdAt)).thenComparingInt(e -> e.id).reversed());
        return out;
    }

    private String imageUrl(Req r, Integer imageId) {
        return imageId == null ? null : r.base + "/images/" + imageId;
    }

    private Integer storeImage(Part part) {
        if (part == null) {
            return null;
        }
        failIf(part.data().length == 0, 400, "The image file is empty");
        int id = nextId("image");
        _images.put(id, part);
        return id;
    }

    private long storageUsed(User user, Episode except) {
        return episodesOf(user.id, 0).stream().filter(e -> e != except && e.media != null).mapToLong(e -> Math.max(0, e.duration)).sum();
    }

    /** The user as UserJsonParser reads it; private fields only for the user themself. */
    private JSONObject user(User u, Req r) throws JSONException {
        JSONObject json = ApiData.json("user_id", u.id, "fullname", u.fullname, "description", u.description,
            "site_url", (r != null ? r.base : "") + "/" + u.permalink, "image_original_url", r != null ? imageUrl(r, u.imageId) : null,
            "kind", showsOf(u.id).isEmpty() ? "listener" : "producer", "plan", u.plan, "verified", false,
            "created_at", ApiData.format(u.createdAt), "shows_count", showsOf(u.id).size());
        if (r == null || (r.user != null && r.user.id == u.id)) {
            JSONObject features = new JSONObject();
            for (Map.Entry<String, Object> feature : u.features.entrySet()) {
                features.put(feature.getKey(), ApiData.orNull(feature.getValue()));
            }
            features.put("audio_storage_used", storageUsed(u, null));
            json.put("email", ApiData.orNull(u.email));
            json.put("last_activity", ApiData.orNull(ApiData.format(u.lastActivity)));
            json.put("features", features);
            json.put("epidemicsound", ApiData.json("enabled", !"basic".equals(u.plan)));
            json.put("intercom", ApiData.json("user_id", String.valueOf(u.id), "plan", u.plan));
            json.put("fb_connected", u.facebookId != null);
            json.put("fb_user_id", ApiData.orNull(u.facebookId));
            json.put("fb_permissions", u.facebookId != null ? new JSONArray(u.facebookPages.isEmpty() ? List.of("public_profile", "email")
                : List.of("public_profile", "email", "pages_show_list", "pages_manage_posts")) : new JSONArray());
            json.put("fb_page_id", ApiData.orNull(u.fbPageId));
            json.put("fb_page_name", ApiData.orNull(u.fbPageName));
            json.put("tw_connected", u.twitterId != null);
            json.put("yt_connected", u.youtubeConnected);
            json.put("go_connected", u.googleId != null);
        }
        return json;
    }

    private List<JSONObject> users(Iterable<Integer> ids, Req r) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (Integer id : ids) {
            out.add(user(_users.get(id), r));
        }
        return out;
    }

    private JSONObject distribution(Show show, String platform) {
        String[] d = show.distributions.getOrDefault(platform, new String[]{"NOT_SUBMITTED", null, null});
        return ApiData.json("platform", platform, "status", d[0], "rejected_reason", d[1], "podcast_url", d[2],
            "agreement_message", null);
    }

    private JSONObject show(Show s, Req r) throws JSONException {
        long now = System.currentTimeMillis();
        int listenable = 0;
        List<Episode> episodes = episodesOf(0, s.id);
        for (Episode episode : episodes) {
            listenable += episode.isListenable(now) ? 1 : 0;
        }
        JSONArray distributions = new JSONArray();
        for (String platform : ApiData.PLATFORMS) {
            distributions.put(distribution(s, platform));
        }
        User author = _users.get(s.authorId);
        JSONObject category = null;
        for (int i = 0; i < CATEGORIES.length && s.categoryId != null; i++) {
            if (Integer.parseInt(CATEGORIES[i][0]) == s.categoryId) {
                category = categories().getJSONObject(i);
            }
        }
        return ApiData.json("show_id", s.id, "title", s.title, "description", s.description,
            "site_url", r.base + "/shows/" + s.id, "website_url", s.websiteUrl, "email", s.email,
            "twitter_name", s.twitterName, "skype_name", s.skypeName, "tel_number", s.telNumber,
            "sms_number", s.smsNumber, "image_original_url", imageUrl(r, s.imageId), "author_id", s.authorId,
            "author", user(author, r), "language", s.language, "category", category, "episodes_sorting", "DESC",
            "supporters_club_enabled", false, "supporters_club_only", false,
            "listenable_episodes_count", listenable, "editable_episodes_count", episodes.size(),
            "ihr_status", s.distributions.getOrDefault("IHR", new String[]{null})[0],
            "fb_page_id", author.fbPageId, "fb_page_name", author.fbPageName,
            "next_episode_suggested_title", s.title + " #" + (episodes.size() + 1),
            "rss_feed_url", r.base + "/rss/shows/" + s.id, "distributions", distributions,
            "distributions_duplication_warning", false, "visibility", s.visibility);
    }

    private JSONObject episode(Episode e, Req r) throws JSONException {
        Show show = _shows.get(e.showId);
        boolean ready = "READY".equals(e.encodingStatus);
        return ApiData.json("episode_id", e.id, "title", e.title, "description", e.description,
            "site_url", r.base + "/episodes/" + e.id, "type", e.type, "duration", Math.max(0, e.duration),
            "image_original_url", imageUrl(r, e.imageId != null ? e.imageId : show.imageId),
            "published_at", ApiData.format(e.publishedAt), "auto_published_at", ApiData.format(e.autoPublishedAt),
            "released_at", ApiData.format(e.publishedAt), "likes_count", e.likes.size(),
            "messages_count", visibleMessages(e).size(), "author_id", e.authorId, "show_id", e.showId,
            "author", user(_users.get(e.authorId), r), "show", show(show, r), "is_non_stop", false,
            "is_on_air", false, "explicit", e.explicit, "supporters_club_only", false, "visibility", e.visibility,
            "encoding_status", e.encodingStatus, "media_url", ready ? r.base + "/media/episodes/" + e.id + ".mp3" : false,
            "tags", new JSONArray(e.tags));
    }

    private static JSONArray categories() {
        JSONArray out = new JSONArray();
        for (String[] c : CATEGORIES) {
            out.put(ApiData.json("category_id", Integer.parseInt(c[0]), "name", c[1], "level", Integer.parseInt(c[2])));
        }
        return out;
    }

    /** A page of items and the absolute URL of the next one ("limit" and "offset" in the query). */
    private JSONObject pager(Req r, List<JSONObject> items) {
        int limit = Math.max(1, Math.min(100, r.intParam("limit", 20)));
        int offset = Math.max(0, r.intParam("offset", 0));
        JSONArray page = new JSONArray();
        for (int i = offset; i < Math.min(items.size(), offset + limit); i++) {
            page.put(items.get(i));
        }
        String next = null;
        if (offset + limit < items.size()) {
            StringBuilder url = new StringBuilder(r.base + r.path + "?offset=" + (offset + limit));
            for (Map.Entry<String, List<String>> param : r.params.entrySet()) {
                for (String value : param.getKey().equals("offset") ? List.<String>of() : param.getValue()) {
                    url.append('&').append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8))
                        .append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
                }
            }
            next = url.toString();
        }
        return ApiData.json("items", page, "next_url", next);
    }

    private Object grant(Req r, String[] g) throws JSONException {
        failIf(r.param("client_id") == null || r.param("client_id").isEmpty(), 401, "invalid_client", "Unknown client");
        String grant = r.param("grant_type") == null ? "" : r.param("grant_type");
        User user;
        switch (grant) {
            case "password": {
                String login = oauthRequired(r, "username"), password = oauthRequired(r, "password");
                user = null;
                for (User u : _users.values()) {
                    if (u.passwordHash != null && (login.equalsIgnoreCase(u.email) || login.equalsIgnoreCase(u.permalink))
                        && u.passwordHash.equals(hash(u.salt, password))) {
                        user = u;
                    }
                }
                failIf(user == null, 400, "invalid_grant", "Wrong email or password");
                break;
            }
            case "urn:telmezo:oauth2:grant-type:signup": {
                String fullname = oauthRequired(r, "fullname").trim(), email = oauthRequired(r, "email").trim();
                String password = oauthRequired(r, "password");
                failIf(!r.bool("terms_accepted"), 400, "invalid_request", "You must accept the terms of service");
                failIf(!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), 400, "invalid_request", "This email address is not valid");
                failIf(password.length() < 6, 400, "invalid_request", "The password must be at least 6 characters long");
                for (User u : _users.values()) {
                    failIf(email.equalsIgnoreCase(u.email), 400, "invalid_request", "An account already uses this email address");
                }
                user = newUser(fullname);
                user.email = email;
                user.salt = randomToken();
                user.passwordHash = hash(user.salt, password);
                break;
            }
            case "urn:telmezo:oauth2:grant-type:facebook":
            case "urn:telmezo:oauth2:grant-type:google":
            case "urn:telmezo:oauth2:grant-type:twitter": {
                String service = grant.substring(grant.lastIndexOf(':') + 1);
                String identity = identity(r, service, true);
                Integer linked = _identities.get(identity);
                if (linked != null) {
                    user = _users.get(linked);
                } else if (!r.bool("terms_accepted")) {
                    throw new Fail(412, "terms_not_accepted", "Accept the terms of service to create your account");
                } else {
                    user = newUser(Character.toUpperCase(service.charAt(0)) + service.substring(1) + " user");
                    link(user, service, identity);
                }
                break;
            }
            default:
                throw new Fail(400, "unsupported_grant_type", "Unsupported grant type: " + grant);
        }
        String token = randomToken();
        _tokens.put(token, new Object[]{user.id, System.currentTimeMillis() + TOKEN_TTL_S * 1000});
        // The refresh token is random and not stored, and a refresh_token grant falls to the
        // unsupported case, so it cannot be redeemed here as RFC 6749 refresh tokens are.
        return new Raw(ApiData.json("access_token", token, "token_type", "bearer", "expires_in", TOKEN_TTL_S,
            "scope", "basic telmezo", "refresh_token", randomToken()));
    }

    private static String oauthRequired(Req r, String name) {
        String value = r.param(name);
        failIf(value == null || value.trim().isEmpty(), 400, "invalid_request", "The " + name.replace('_', ' ') + " is required");
        return value;
    }

    private User newUser(String fullname) {
        User user = new User(nextId("user"), System.currentTimeMillis());
        user.fullname = fullname;
        String slug = fullname.toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
        slug = slug.isEmpty() ? "user" : slug;
        String permalink = slug;
        for (int n = 2; permalinkTaken(permalink); n++) {
            permalink = slug + "-" + n;
        }
        user.permalink = permalink;
        _users.put(user.id, user);
        return user;
    }

    private boolean permalinkTaken(String permalink) {
        for (User u : _users.values()) {
            if (permalink.equals(u.permalink)) {
                return true;
            }
        }
        return false;
    }

    /** The social identity a sign-in token stands for; Google tokens minted here map back to their code. */
    private String identity(Req r, String service, boolean oauth) {
        String name = service.equals("twitter") ? "token" : "access_token";
        String token = r.param(name);
        if (token == null || token.trim().isEmpty() || (service.equals("twitter") && (r.param("token_secret") == null || r.param("token_secret").isEmpty()))) {
            String message = "The " + service + " token is required";
            throw oauth ? new Fail(400, "invalid_request", message) : new Fail(400, message);
        }
        return service + ":" + (service.equals("google") ? _googleTokens.getOrDefault(token, token) : token);
    }

    private void link(User user, String service, String identity) {
        _identities.put(identity, user.id);
        String id = String.valueOf(Math.abs((long) identity.hashCode()) + 100000000L);
        if (service.equals("facebook")) {
            user.facebookId = id;
        } else if (service.equals("google")) {
            user.googleId = id;
        } else {
            user.twitterId = id;
        }
    }

    private Object googleExchange(Req r, String[] g) {
        String code = r.required("exchange_code", "The exchange code");
        String token = "g-" + randomToken();
        _googleTokens.put(token, code);
        return ApiData.json("token", ApiData.json("access_token", token, "token_type", "bearer", "expires_in", 3600,
            "scope", "profile email", "refresh_token", null));
    }

    private Object sso(Req r, String[] g) {
        String redirect = r.required("redirect", "The redirect URL");
        failIf(!redirect.matches("(?i)https?://.+") || !"login".equals(r.param("grant_type")), 400, "Invalid SSO request");
        String token = randomToken();
        long expires = System.currentTimeMillis() + 10 * 60000;
        _ssoTokens.put(token, new Object[]{r.user.id, redirect, expires});
        return ApiData.json("sso", ApiData.json("token", token, "login_url", r.base + "/sso/login?token=" + token,
            "expires_at", ApiData.format(expires)));
    }

    private Object ssoLogin(Req r, String[] g) {
        Object[] sso = r.param("token") != null ? _ssoTokens.remove(r.param("token")) : null;
        if (sso == null || (long) sso[2] < System.currentTimeMillis()) {
            return new Raw(403, "text/html; charset=utf-8", "<html><body>This link has expired.</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        String url = xml((String) sso[1]);
        String html = "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + url + "\"></head><body>Signed in as "
            + xml(_users.get((Integer) sso[0]).fullname) + ". <a href=\"" + url + "\">Continue</a></body></html>";
        return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The site's YouTube connect page, with Google's consent in it: the signed-in person allows the
     * app, and the page goes back to the app's redirect URL with a one-time exchange code.
     */
    private Object youtubeConnect(Req r, String[] g) {
        // Shows no consent step and checks for no signed-in person, unlike Google's consent
        // screen: any call redirects at once with a new code, and that code is not stored.
        String back = r.required("mobile_redirect_url", "The app's redirect URL");
        String url = xml(back + (back.contains("?") ? "&" : "?") + "code=" + randomToken());
        String html = "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + url + "\"></head><body>YouTube access allowed."
            + " <a href=\"" + url + "\">Back to the app</a></body></html>";
        return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private Object editUser(Req r, String[] g) throws JSONException {
        User u = self(r, g[0]);
        if (r.has("fullname")) {
            u.fullname = r.required("fullname", "The name");
        }
        if (r.has("description")) {
            u.description = r.param("description");
        }
        Integer image = storeImage(r.files.get("image_file"));
        u.imageId = image != null ? image : u.imageId;
        return ApiData.json("user", user(u, r));
    }

    private Object social(Req r, String[] g) throws JSONException {
        User u = self(r, g[0]);
        String service = g[1];
        if (r.method.equals("PUT")) {
            failIf(!service.equals("facebook"), 405, "Method not allowed");
            String page = r.param("fb_page_id") == null ? "" : r.param("fb_page_id");
            failIf(!page.isEmpty() && !u.facebookPages.containsKey(page), 400, "This Facebook page is not one you manage");
            u.fbPageId = page.isEmpty() ? null : page;
            u.fbPageName = page.isEmpty() ? null : u.facebookPages.get(page);
            return ApiData.json("settings", ApiData.json("fb_page_id", u.fbPageId, "fb_page_name", u.fbPageName));
        }
        if (service.equals("youtube")) {
            u.youtubeConnected = r.method.equals("POST");
            if (u.youtubeConnected) {
                r.required("exchange_code", "The YouTube exchange code");
            }
        } else if (r.method.equals("POST")) {
            String identity = identity(r, service, false);
            Integer linked = _identities.get(identity);
            failIf(linked != null && linked != u.id, 409, "This " + service + " account is already linked to another user");
            unlink(u, service);
            link(u, service, identity);
        } else {
            unlink(u, service);
        }
        return ApiData.json("user", user(u, r));
    }

    private void unlink(User u, String service) {
        _identities.entrySet().removeIf(e -> e.getValue() == u.id && e.getKey().startsWith(service + ":"));
        if (service.equals("facebook")) {
            u.facebookId = null;
            u.fbPageId = null;
            u.fbPageName = null;
        } else if (service.equals("google")) {
            u.googleId = null;
        } else {
            u.twitterId = null;
        }
    }

    private JSONArray pages(User u) {
        JSONArray out = new JSONArray();
        for (Map.Entry<String, String> page : u.facebookPages.entrySet()) {
            out.put(ApiData.json("fb_page_id", page.getKey(), "fb_page_name", page.getValue()));
        }
        return out;
    }

    private Object facebookPages(Req r, String[] g) {
        User u = self(r, g[0]);
        failIf(u.facebookId == null, 400, "Connect your Facebook account first");
        return ApiData.json("pages", pages(u));
    }

    private Object block(Req r, String[] g) {
        User u = self(r, g[0]);
        User other = user(g[1]);
        failIf(other.id == u.id, 400, "You can't block yourself");
        if (r.method.equals("DELETE")) {
            u.blocked.remove(other.id);
        } else if (u.blocked.add(other.id)) {
            for (Episode episode : episodesOf(u.id, 0)) {
                _server.emit("episode-" + episode.id, "user-blocked", ApiData.json("user_id", other.id));
            }
        }
        return new JSONObject();
    }

    private Object follow(Req r, String[] g) {
        User u = self(r, g[0]);
        User other = user(g[1]);
        failIf(other.id == u.id, 400, "You can't follow yourself");
        if (r.method.equals("DELETE")) {
            u.following.remove(other.id);
        } else {
            u.following.add(other.id);
        }
        return new JSONObject();
    }

    private Object like(Req r, String[] g) throws JSONException {
        self(r, g[0]);
        Episode e = visibleEpisode(r, g[1]);
        if (r.method.equals("DELETE")) {
            e.likes.remove(r.user.id);
        } else {
            e.likes.putIfAbsent(r.user.id, System.currentTimeMillis());
        }
        return ApiData.json("episode", episode(e, r));
    }

    private Object play(Req r, String[] g) throws JSONException {
        self(r, g[0]);
        Episode e = visibleEpisode(r, g[1]);
        failIf(!"READY".equals(e.encodingStatus) && !"LIVE".equals(e.type), 400, "This episode can't be played yet");
        e.plays.add(new long[]{System.currentTimeMillis(), "LIVE".equals(e.type) ? 1 : 0});
        return ApiData.json("episode", episode(e, r));
    }

    private Object createImage(Req r, String[] g) {
        self(r, g[0]);
        Part part = r.files.get("image_file");
        if (part == null && !r.files.isEmpty()) {
            part = r.files.values().iterator().next();
        }
        failIf(part == null, 400, "An image file is required");
        int id = storeImage(part);
        JSONObject image = ApiData.json("image_id", id, "image_original_url", imageUrl(r, id));
        return ApiData.json("image", image, "image_id", id, "image_original_url", imageUrl(r, id));
    }

    private Object userShows(Req r, String[] g) throws JSONException {
        User owner = user(g[0]);
        boolean self = owner.id == r.user.id;
        failIf("editable".equals(r.param("filter")) && !self, 403, "You can't edit another user's shows");
        List<JSONObject> items = new ArrayList<>();
        for (Show show : showsOf(owner.id)) {
            if (self || "PUBLIC".equals(show.visibility)) {
                items.add(show(show, r));
            }
        }
        return pager(r, items);
    }

    private Object saveShow(Req r, Show show) throws JSONException {
        boolean create = show == null;
        if (create) {
            show = new Show(0, 0);
        }
        String title = create || r.has("title") ? r.required("title", "The title") : show.title;
        String email = r.has("email") ? r.param("email").trim() : show.email;
        failIf(email != null && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), 400, "The contact email is not valid");
        Integer category = show.categoryId;
        if (r.has("category_id")) {
            String value = r.param("category_id").trim();
            category = value.isEmpty() || value.equals("0") ? null : id(value);
            failIf(category != null && (category < 1 || category > CATEGORIES.length), 400, "Unknown category");
        }
        String visibility = r.has("visibility") ? r.param("visibility").toUpperCase(Locale.ENGLISH) : show.visibility;
        failIf(!visibility.matches("PUBLIC|PRIVATE|LIMITED"), 400, "Unknown visibility: " + visibility);
        if (create) {
            show = new Show(nextId("show"), System.currentTimeMillis());
            show.authorId = r.user.id;
            _shows.put(show.id, show);
        }
        show.title = title;
        show.email = email;
        show.categoryId = category;
        show.visibility = visibility;
        show.description = r.has("description") ? r.param("description") : show.description;
        show.websiteUrl = r.has("website_url") ? r.param("website_url") : show.websiteUrl;
        show.twitterName = r.has("twitter_name") ? r.param("twitter_name").replaceFirst("^@", "") : show.twitterName;
        show.skypeName = r.has("skype_name") ? r.param("skype_name") : show.skypeName;
        show.telNumber = r.has("tel_number") ? r.param("tel_number") : show.telNumber;
        show.smsNumber = r.has("sms_number") ? r.param("sms_number") : show.smsNumber;
        show.language = r.has("language") ? r.param("language") : show.language;
        Integer image = storeImage(r.files.get("image_file"));
        show.imageId = image != null ? image : show.imageId;
        return ApiData.json("show", show(show, r));
    }

    private Object deleteShow(Req r, String[] g) {
        Show show = ownShow(r, g[0]);
        failIf(!episodesOf(0, show.id).isEmpty(), 400, "Delete the show's episodes first");
        show.deleted = true;
        return new JSONObject();
    }

    /** The checks a show must pass before it goes to a platform, from what it holds. */
    private Map<String, Boolean> checks(Show show, String platform) {
        Map<String, Boolean> checks = new LinkedHashMap<>();
        checks.put("The show has a title", show.title != null && !show.title.trim().isEmpty());
        checks.put("The show has a description", show.description != null && !show.description.trim().isEmpty());
        checks.put("The show has a cover image", show.imageId != null);
        checks.put("The show has a category", show.categoryId != null);
        checks.put("The show is public", "PUBLIC".equals(show.visibility));
        boolean published = false;
        for (Episode episode : episodesOf(0, show.id)) {
            published |= episode.isListenable(System.currentTimeMillis());
        }
        checks.put("The show has a published episode", published);
        if (platform.matches("ITUNES|SPOTIFY|AMAZON|GOOGLE-PODCASTS")) {
            checks.put("The show has a contact email", show.email != null && !show.email.isEmpty());
        }
        if (platform.equals("IHR")) {
            checks.put("Your plan includes iHeartRadio", Boolean.TRUE.equals(_users.get(show.authorId).features.get("ihr_submit_enabled")));
        }
        return checks;
    }

    private static String platform(String value) {
        for (String platform : ApiData.PLATFORMS) {
            if (platform.equalsIgnoreCase(value)) {
                return platform;
            }
        }
        throw new Fail(404, "Unknown platform: " + value);
    }

    private Object distributionCheck(Req r, String[] g) throws JSONException {
        Show show = ownShow(r, g[0]);
        Map<String, Boolean> checks = checks(show, platform(g[1]));
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Boolean> check : checks.entrySet()) {
            list.put(ApiData.json("name", check.getKey(), "status", check.getValue()));
        }
        JSONObject check = ApiData.json("can_submit", !checks.containsValue(false), "checks", list);
        return ApiData.json("check", check, "can_submit", !checks.containsValue(false), "checks", list);
    }

    private Object distributionSubmit(Req r, String[] g) throws JSONException {
        Show show = ownShow(r, g[0]);
        String platform = platform(g[1]);
        failIf(checks(show, platform).containsValue(false), 400, "The show doesn't meet this platform's requirements yet");
        String current = distribution(show, platform).getString("status");
        failIf(current.equals("PENDING") || current.equals("APPROVED"), 400, "The show is already submitted to this platform");
        boolean own = platform.equals("TELMEZO");
        show.distributions.put(platform, new String[]{own ? "APPROVED" : "PENDING", null, own ? r.base + "/shows/" + show.id : null});
        return ApiData.json("show", show(show, r), "distribution", distribution(show, platform));
    }

    private Object recordingConfig(Req r, String[] g) throws JSONException {
        User u = r.user;
        if (showsOf(u.id).isEmpty()) {
            // Recording needs a show to publish to: a producer's first one is made for them.
            Show show = new Show(nextId("show"), System.currentTimeMillis());
            show.authorId = u.id;
            show.title = u.fullname + "'s show";
            _shows.put(show.id, show);
        }
        JSONArray shows = new JSONArray();
        for (Show show : showsOf(u.id)) {
            shows.put(show(show, r));
        }
        JSONArray autoshares = new JSONArray()
            .put(ApiData.json("service", "FACEBOOK", "enabled", u.facebookId != null && Boolean.TRUE.equals(u.features.get("share_fb_enabled"))))
            .put(ApiData.json("service", "TWITTER", "enabled", u.twitterId != null && Boolean.TRUE.equals(u.features.get("share_tw_enabled"))))
            .put(ApiData.json("service", "YOUTUBE", "enabled", u.youtubeConnected && Boolean.TRUE.equals(u.features.get("share_yt_enabled"))));
        JSONObject config = ApiData.json("shows", shows, "autoshares", autoshares);
        return ApiData.json("shows", shows, "autoshares", autoshares, "config", config, "recording_config", config);
    }

    private Object showEpisodes(Req r, String[] g) throws JSONException {
        Show show = visibleShow(r, g[0]);
        boolean owner = show.authorId == r.user.id;
        failIf("editable".equals(r.param("filter")) && !owner, 403, "You can't edit another user's episodes");
        List<JSONObject> items = new ArrayList<>();
        for (Episode episode : episodesOf(0, show.id)) {
            if (owner || episode.isListenable(System.currentTimeMillis())) {
                items.add(episode(episode, r));
            }
        }
        return pager(r, items);
    }

    private Object createEpisode(Req r, String showId) throws JSONException {
        Show show;
        if (showId != null && !showId.trim().isEmpty() && id(showId) > 0) {
            show = ownShow(r, showId);
        } else if (!showsOf(r.user.id).isEmpty()) {
            show = showsOf(r.user.id).get(0);
        } else {
            throw new Fail(400, "Create a show first");
        }
        Episode e = new Episode(nextId("episode"), System.currentTimeMillis());
        e.authorId = r.user.id;
        e.showId = show.id;
        e.title = show.title + " #" + (episodesOf(0, show.id).size() + 1);
        _episodes.put(e.id, e);
        try {
            return saveEpisode(r, e);
        } catch (Fail fail) {
            _episodes.remove(e.id);
            throw fail;
        }
    }

    private long time(Req r, String name) {
        long value = ApiData.parse(r.param(name));
        failIf(value < 0, 400, "Invalid date for " + name + " (yyyy-MM-dd HH:mm:ss expected)");
        return value;
    }

    private Object saveEpisode(Req r, Episode e) throws JSONException {
        if (r.has("title")) {
            e.title = r.required("title", "The title");
        }
        if (r.has("show_id") && id(r.param("show_id")) > 0) {
            e.showId = ownShow(r, r.param("show_id")).id;
        }
        if (r.has("visibility")) {
            String visibility = r.param("visibility").toUpperCase(Locale.ENGLISH);
            failIf(!visibility.matches("PUBLIC|PRIVATE|LIMITED"), 400, "Unknown visibility: " + visibility);
            e.visibility = visibility;
        }
        e.description = r.has("description") ? r.param("description") : e.description;
        e.explicit = r.has("explicit") ? r.bool("explicit") : e.explicit;
        e.ihrPublish = r.has("ihr_publish") ? r.bool("ihr_publish") : e.ihrPublish;
        if (r.has("tags") || r.has("tags[]")) {
            e.tags.clear();
            for (String tag : String.join(",", r.all("tags")).split(",")) {
                if (!tag.trim().isEmpty() && !e.tags.contains(tag.trim())) {
                    e.tags.add(tag.trim());
                    _tags.putIfAbsent(tag.trim().toLowerCase(Locale.ROOT), nextId("tag"));
                }
            }
        }
        if (r.has("autoshares")) {
            e.autoshares.clear();
            for (String service : r.param("autoshares").split(",")) {
                failIf(!service.trim().matches("FACEBOOK|TWITTER|YOUTUBE"), 400, "Unknown autoshare service: " + service);
                e.autoshares.add(service.trim());
            }
        }
        if (r.has("auto_published_at")) {
            e.autoPublishedAt = time(r, "auto_published_at");
            e.publishedAt = 0;
        } else if (r.has("published_at")) {
            e.publishedAt = time(r, "published_at");
            e.autoPublishedAt = 0;
        }
        Part media = r.files.get("media_file");
        if (media != null) {
            long duration = ApiData.mp3Duration(media.data());
            User author = _users.get(e.authorId);
            Object limit = author.features.get("audio_storage_limit");
            failIf(limit != null && storageUsed(author, e) + Math.max(0, duration) > ((Number) limit).longValue(), 402, "Your audio storage is full: upgrade your plan or delete episodes");
            e.media = media.data();
            e.mediaType = media.contentType();
            e.duration = duration;
            e.type = "RECORDED";
            e.encodingStatus = "PROCESSING";
            e.encodedAt = System.currentTimeMillis() + Long.getLong("standin.encoding_ms", ENCODING_MS);
        }
        Integer image = storeImage(r.files.get("image_file"));
        e.imageId = image != null ? image : e.imageId;
        advance(System.currentTimeMillis());
        return ApiData.json("episode", episode(e, r));
    }

    private Object deleteEpisode(Req r, String[] g) {
        Episode e = ownEpisode(r, g[0]);
        e.deleted = true;
        e.media = null;
        for (Notification n : _notifications) {
            if (n.episodeId == e.id && n.deletedAt == 0) {
                n.deletedAt = System.currentTimeMillis();
                n.revision = ++_revision;
            }
        }
        return new JSONObject();
    }

    /** Moves time-driven state on: encoding finishes, scheduled episodes go out, followers hear of it. */
    private void advance(long now) {
        for (Episode e : _episodes.values()) {
            if (e.deleted) {
                continue;
            }
            if ("PROCESSING".equals(e.encodingStatus) && now >= e.encodedAt) {
                e.encodingStatus = e.duration > 0 ? "READY" : "ERROR";
            }
            if (e.autoPublishedAt > 0 && e.autoPublishedAt <= now) {
                e.publishedAt = e.autoPublishedAt;
                e.autoPublishedAt = 0;
            }
            if (!e.notified && e.isListenable(now)) {
                e.notified = true;
                for (User follower : _users.values()) {
                    if (follower.following.contains(e.authorId)) {
                        Notification n = new Notification(nextId("notification"), follower.id, "NEW_EPISODE", now);
                        n.episodeId = e.id;
                        n.revision = ++_revision;
                        _notifications.add(n);
                    }
                }
            }
        }
    }

    private Object media(Req r, String[] g) {
        Episode e = _episodes.get(id(g[0]));
        failIf(e == null || e.deleted || e.media == null || !"READY".equals(e.encodingStatus), 404, "Media not found");
        byte[] data = e.media;
        Matcher range = r.range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(r.range);
        // Only a single range with a start gets 206; a suffix range such as bytes=-500 or a list
        // of ranges gets the whole file with 200, which HTTP allows in place of the range.
        if (range != null && range.matches() && !range.group(1).isEmpty()) {
            int from = Integer.parseInt(range.group(1));
            int to = range.group(2).isEmpty() ? data.length - 1 : Math.min(data.length - 1, Integer.parseInt(range.group(2)));
            if (from == 0) {
                e.downloads.add(System.currentTimeMillis());
            }
            Raw raw = new Raw(206, "audio/mpeg", java.util.Arrays.copyOfRange(data, Math.min(from, to + 1), to + 1));
            raw.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            return raw;
        }
        e.downloads.add(System.currentTimeMillis());
        return new Raw(200, "audio/mpeg", data);
    }

    private Object image(Req r, String[] g) {
        Part part = _images.get(id(g[0]));
        failIf(part == null, 404, "Image not found");
        return new Raw(200, part.contentType() != null ? part.contentType() : "image/jpeg", part.data());
    }

    private static String xml(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Object rss(Req r, String[] g) {
        Show show = visibleShow(r, g[0]);
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" "
            + "xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel><title>" + xml(show.title)
            + "</title><link>" + r.base + "/shows/" + show.id + "</link><description>" + xml(show.description)
            + "</description><itunes:author>" + xml(_users.get(show.authorId).fullname) + "</itunes:author>");
        if (show.imageId != null) {
            out.append("<itunes:image href=\"").append(imageUrl(r, show.imageId)).append("\"/>");
        }
        for (Episode e : episodesOf(0, show.id)) {
            if (e.isListenable(System.currentTimeMillis())) {
                out.append("<item><title>").append(xml(e.title)).append("</title><description>").append(xml(e.description))
                    .append("</description><guid>").append(r.base).append("/episodes/").append(e.id).append("</guid><pubDate>")
                    .append(java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME.format(java.time.Instant.ofEpochMilli(e.publishedAt).atZone(java.time.ZoneOffset.UTC)))
                    .append("</pubDate><enclosure url=\"").append(r.base).append("/media/episodes/").append(e.id)
                    .append(".mp3\" length=\"").append(e.media.length).append("\" type=\"audio/mpeg\"/><itunes:duration>")
                    .append(e.duration / 1000).append("</itunes:duration></item>");
            }
        }
        return new Raw(200, "application/rss+xml; charset=utf-8", out.append("</channel></rss>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private List<Message> visibleMessages(Episode e) {
        List<Message> out = new ArrayList<>();
        User owner = _users.get(e.authorId);
        for (Message m : _messages.values()) {
            if (m.episodeId == e.id && !m.deleted && !owner.blocked.contains(m.authorId)) {
                out.add(0, m);
            }
        }
        return out;
    }

    private JSONObject message(Message m, Req r) {
        User author = _users.get(m.authorId);
        return ApiData.json("message_id", m.id, "local_id", m.localId, "episode_id", m.episodeId, "text", m.text,
            "created_at", ApiData.format(m.createdAt), "author_id", m.authorId, "author_fullname", author.fullname,
            "author_site_url", r.base + "/" + author.permalink, "author_image_original_url", imageUrl(r, author.imageId),
            "author_is_owner", _episodes.get(m.episodeId).authorId == m.authorId, "app_name", m.appName, "app_url", null);
    }

    private Object messages(Req r, String[] g) {
        List<JSONObject> items = new ArrayList<>();
        for (Message m : visibleMessages(visibleEpisode(r, g[0]))) {
            items.add(message(m, r));
        }
        return pager(r, items);
    }

    private Object postMessage(Req r, String[] g) {
        Episode e = visibleEpisode(r, g[0]);
        String text = r.required("text", "The message");
        failIf(text.length() > 1000, 400, "The message is too long");
        User owner = _users.get(e.authorId);
        failIf(owner.blocked.contains(r.user.id), 403, "You can't write on this episode");
        Message m = new Message(nextId("message"), System.currentTimeMillis());
        m.episodeId = e.id;
        m.authorId = r.user.id;
        m.text = text;
        m.localId = r.param("local_id");
        m.appName = r.param("app_name");
        _messages.put(m.id, m);
        if (m.authorId != owner.id) {
            notifyMessage(owner, e, m);
        }
        JSONObject json = message(m, r);
        _server.emit("episode-" + e.id, "message-added", json);
        return ApiData.json("message", json);
    }

    /** One unread notification per episode; later messages group into it. */
    private void notifyMessage(User owner, Episode e, Message m) {
        Notification n = null;
        for (Notification existing : _notifications) {
            if (existing.userId == owner.id && existing.episodeId == e.id && existing.type.equals("NEW_EPISODE_MESSAGE")
                && existing.readAt == 0 && existing.deletedAt == 0) {
                n = existing;
            }
        }
        if (n == null) {
            n = new Notification(nextId("notification"), owner.id, "NEW_EPISODE_MESSAGE", m.createdAt);
            n.episodeId = e.id;
            n.messageText = m.text;
            _notifications.add(n);
        } else {
            int count = n.grouped ? Integer.parseInt(n.messageText.split(" ")[0]) + 1 : 2;
            n.messageText = count + " new messages";
            n.grouped = true;
            n.createdAt = m.createdAt;
        }
        n.messageAuthorId = m.authorId;
        n.revision = ++_revision;
    }

    private Object deleteMessage(Req r, String[] g) {
        Episode e = visibleEpisode(r, g[0]);
        Message m = _messages.get(id(g[1]));
        failIf(m == null || m.deleted || m.episodeId != e.id, 404, "Message not found");
        failIf(m.authorId != r.user.id && e.authorId != r.user.id, 403, "You can't delete this message");
        m.deleted = true;
        _server.emit("episode-" + e.id, "message-deleted", ApiData.json("message_id", m.id, "episode_id", e.id));
        return new JSONObject();
    }

    private Object statistics(Req r, String[] g) {
        User u = self(r, g[0]);
        int followers = 0, likes = 0, plays = 0, downloads = 0;
        for (User other : _users.values()) {
            followers += other.following.contains(u.id) ? 1 : 0;
        }
        for (Episode e : episodesOf(u.id, 0)) {
            likes += e.likes.size();
            plays += e.plays.size();
            downloads += e.downloads.size();
        }
        return ApiData.json("statistics", ApiData.json("followers_count", followers, "likes_count", likes,
            "plays_count", plays, "downloads_count", downloads));
    }

    private Object playsStatistics(Req r, String[] g) {
        User u = self(r, g[0]);
        LocalDate from, to;
        try {
            from = LocalDate.parse(r.required("from", "The start date"));
            to = LocalDate.parse(r.required("to", "The end date"));
        } catch (DateTimeParseException e) {
            throw new Fail(400, "Dates must be yyyy-MM-dd");
        }
        failIf(r.has("group") && !"day".equals(r.param("group")), 400, "Unsupported group: " + r.param("group"));
        failIf(to.isBefore(from) || from.plusDays(366).isBefore(to), 400, "Invalid date range");
        JSONArray days = new JSONArray();
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            int downloads = 0, live = 0, onDemand = 0;
            for (Episode e : episodesOf(u.id, 0)) {
                for (long time : e.downloads) {
                    downloads += ApiData.day(time).equals(day) ? 1 : 0;
                }
                for (long[] play : e.plays) {
                    live += ApiData.day(play[0]).equals(day) && play[1] == 1 ? 1 : 0;
                    onDemand += ApiData.day(play[0]).equals(day) && play[1] == 0 ? 1 : 0;
                }
            }
            days.put(ApiData.json("date", day.toString(), "downloads_count", downloads, "plays_live_count", live,
                "plays_ondemand_count", onDemand));
        }
        return ApiData.json("statistics", days);
    }

    private JSONObject notification(Notification n, Req r) throws JSONException {
        JSONObject json = ApiData.json("notification_id", n.id, "notification_type", n.type,
            "created_at", ApiData.format(n.createdAt), "read_at", ApiData.format(n.readAt), "seen_at", ApiData.format(n.seenAt),
            "deleted_at", ApiData.format(n.deletedAt), "expires_at", ApiData.format(n.createdAt + 30 * DAY_MS));
        Episode e = _episodes.get(n.episodeId);
        if (n.promo != null) {
            json.put("promo", n.promo);
        } else if (n.deletedAt == 0 && n.type.equals("NEW_EPISODE")) {
            json.put("episode", episode(e, r));
        } else if (n.deletedAt == 0) {
            Show show = _shows.get(e.showId);
            String image = imageUrl(r, e.imageId != null ? e.imageId : show.imageId);
            json.put("new_episode_message", ApiData.json("episode_id", e.id, "episode_author_id", e.authorId,
                "episode_title", e.title, "episode_original_image_url", image != null ? image : "", "show_title", show.title,
                "message_author_id", n.messageAuthorId, "message_author_fullname", _users.get(n.messageAuthorId).fullname,
                "message_text", n.messageText, "is_grouped_message_text", n.grouped));
        }
        return json;
    }

    private Object syncNotifications(Req r, String[] g) throws JSONException {
        User u = self(r, g[0]);
        String since = r.has("revision") ? r.param("revision") : r.has("from_revision") ? r.param("from_revision") : r.param("since");
        long revision;
        try {
            revision = since == null || since.isEmpty() ? 0 : Long.parseLong(since.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "Invalid revision");
        }
        JSONArray changes = new JSONArray();
        for (int i = _notifications.size() - 1; i >= 0; i--) {
            Notification n = _notifications.get(i);
            if (n.userId == u.id && n.revision > revision && (revision > 0 || n.deletedAt == 0)) {
                changes.put(notification(n, r));
            }
        }
        return ApiData.json("revision", _revision, "changes", changes);
    }

    /** A promo campaign the operator sends to one user, as an unread PROMO notification. */
    private Object controlPromo(Req r, String[] g) throws JSONException {
        Notification n = new Notification(nextId("notification"), user(g[0]).id, "PROMO", System.currentTimeMillis());
        n.promo = ApiData.json("campaign_id", n.id, "campaign_type", "generic", "title", r.required("title", "The title"),
            "message", r.required("message", "The message"), "open_url", r.required("open_url", "The url"));
        n.revision = ++_revision;
        _notifications.add(n);
        return ApiData.json("notification_id", n.id);
    }

    private Object markRead(Req r, String[] g) {
        User u = self(r, g[0]);
        long readAt = time(r, "read_at");
        List<String> ids = r.all("notification_ids");
        failIf(ids.isEmpty(), 400, "The notification ids are required");
        for (String id : String.join(",", ids).split("[,\\[\\]\\s]+")) {
            for (Notification n : _notifications) {
                if (!id.isEmpty() && n.id == id(id) && n.userId == u.id && n.readAt == 0) {
                    n.readAt = readAt;
                    n.seenAt = n.seenAt == 0 ? readAt : n.seenAt;
                    n.revision = ++_revision;
                }
            }
        }
        return new JSONObject();
    }

    private Object createDiscussion(Req r, String[] g) {
        String email = r.has("email") ? r.param("email") : (r.user != null ? r.user.email : null);
        failIf(email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), 400, "A valid email address is required");
        String text = "From: " + email.trim() + "\nSubject: " + r.required("title", "The title") + "\n\n" + r.required("message", "The message");
        int id = nextId("discussion");
        Part attachment = r.files.get("attachment");
        _discussions.put(id, new Object[]{text, attachment});
        return ApiData.json("discussion", ApiData.json("site_url", r.base + "/help/discussions/" + id,
            "attachment_url", attachment != null ? r.base + "/help/discussions/" + id + "/attachment" : null));
    }

    private Object discussion(Req r, String[] g) {
        Object[] discussion = _discussions.get(id(g[0]));
        failIf(discussion == null || (g[1] != null && discussion[1] == null), 404, "Discussion not found");
        if (g[1] != null) {
            Part part = (Part) discussion[1];
            Raw raw = new Raw(200, part.contentType() != null ? part.contentType() : "application/zip", part.data());
            raw.headers.put("Content-Disposition", "attachment; filename=\"" + part.filename() + "\"");
            return raw;
        }
        return new Raw(200, "text/plain; charset=utf-8", ((String) discussion[0]).getBytes(StandardCharsets.UTF_8));
    }

    private Object searchTags(Req r, String[] g) {
        String q = r.param("q") == null ? "" : r.param("q").trim().toLowerCase(Locale.ROOT);
        Map<String, Integer> uses = new HashMap<>();
        Map<String, String> names = new HashMap<>();
        for (Episode e : episodesOf(0, 0)) {
            for (String tag : e.tags) {
                uses.merge(tag.toLowerCase(Locale.ROOT), 1, Integer::sum);
                names.putIfAbsent(tag.toLowerCase(Locale.ROOT), tag);
            }
        }
        List<String> found = new ArrayList<>();
        for (String tag : uses.keySet()) {
            if (!q.isEmpty() && tag.contains(q)) {
                found.add(tag);
            }
        }
        found.sort(Comparator.comparing((String t) -> !t.startsWith(q)).thenComparing(t -> -uses.get(t)).thenComparing(t -> t));
        JSONArray tags = new JSONArray();
        for (String tag : found.subList(0, Math.min(10, found.size()))) {
            tags.put(ApiData.json("tag_id", _tags.get(tag), "name", names.get(tag)));
        }
        return ApiData.json("tags", tags);
    }

    /** The iTunes Search API's podcast search, over the public shows held here (not enveloped). */
    private Object itunesSearch(Req r, String[] g) {
        String term = r.param("term") == null ? "" : r.param("term").trim().toLowerCase(Locale.ROOT);
        int limit = Math.max(1, Math.min(200, r.intParam("limit", 50)));
        JSONArray results = new JSONArray();
        for (Show show : _shows.values()) {
            User author = _users.get(show.authorId);
            String text = (show.title + " " + author.fullname).toLowerCase(Locale.ROOT);
            boolean match = !term.isEmpty() && !show.deleted && "PUBLIC".equals(show.visibility)
                && (r.param("media") == null || r.param("media").matches("podcast|all"));
            for (String word : term.split("\\s+")) {
                match &= text.contains(word);
            }
            if (match && results.length() < limit) {
                // Each result carries only these fields, whereas the iTunes Search API's podcast
                // results also carry others, such as artworkUrl600, releaseDate and genres.
                results.put(ApiData.json("wrapperType", "track", "kind", "podcast", "trackId", show.id,
                    "collectionId", show.id, "trackName", show.title, "collectionName", show.title,
                    "artistName", author.fullname, "feedUrl", r.base + "/rss/shows/" + show.id,
                    "artworkUrl100", imageUrl(r, show.imageId)));
            }
        }
        return new Raw(ApiData.json("resultCount", results.length(), "results", results));
    }

    private Object controlFeatures(Req r, String[] g) throws JSONException {
        User u = user(g[0]);
        for (String key : new ArrayList<>(u.features.keySet())) {
            String value = r.param(key);
            if (value != null) {
                u.features.put(key, value.equals("null") ? null : value.matches("true|false") ? (Object) Boolean.valueOf(value) : (Object) Long.valueOf(value));
            }
        }
        return ApiData.json("user", user(u, null));
    }

    private Object controlDistribution(Req r, String[] g) throws JSONException {
        Show show = _shows.get(id(g[0]));
        failIf(show == null, 404, "Show not found");
        String platform = platform(g[1]);
        String status = r.required("status", "The status").toUpperCase(Locale.ENGLISH);
        failIf(!status.matches("NOT_SUBMITTED|PENDING|APPROVED|REJECTED|DISABLED"), 400, "Unknown status: " + status);
        show.distributions.put(platform, new String[]{status, r.param("rejected_reason"), r.param("podcast_url")});
        return ApiData.json("distribution", distribution(show, platform));
    }
}
