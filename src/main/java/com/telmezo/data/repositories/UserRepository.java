/*
 * Wraps the account API routes in Rx observables built through ApiClient.RequestBuilder, one
 * request per call. The token requests post to oauth_token with this app's client id and secret, a
 * grant type naming the login method and scope "basic telmezo". They parse a token and decode
 * failures with an OAuth error parser. Other calls cover the SSO redirect, Google code exchange,
 * sign-out, the current user, profile edits, blocking, and linking or unlinking social accounts.
 * No state is kept beyond the client and application given at construction.
 */
package com.telmezo.data.repositories;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponseEntityParser;
import com.telmezo.data.api.ApiResponsePagerParser;
import com.telmezo.data.api.ApiToken;
import com.telmezo.data.models.ApiApplication;
import com.telmezo.data.models.User;
import com.telmezo.data.parsers.ApiErrorOauthJsonParser;
import com.telmezo.data.parsers.ApiTokenJsonParser;
import com.telmezo.data.parsers.AuthSSOJsonParser;
import com.telmezo.data.parsers.UserJsonParser;
import com.telmezo.data.util.ObjectUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class UserRepository {

    private final ApiClient _api;
    /**
     * Source of the client id and secret sent with every oauth_token login and signup below.
     */
    private final ApiApplication _apiApplication;

    public UserRepository(ApiClient api, ApiApplication apiApplication) {
        _api = api;
        _apiApplication = apiApplication;
    }

    //------------------------------------------------
    //-- Auth endpoints
    //------------------------------------------------

    public Observable authenticateWithFacebook(String facebookAccessToken, boolean acceptTerms) {
        // Exchanges a Facebook access token for an API token; terms_accepted carries the caller's
        // flag as the string "true" or "false".
        HashMap<String, String> bodyParams = ObjectUtil.mapStrings(
            "client_id", _apiApplication.getClientId(),
            "client_secret", _apiApplication.getClientSecret(),
            "grant_type", "urn:telmezo:oauth2:grant-type:facebook",
            "access_token", facebookAccessToken,
            "scope", "basic telmezo",
            "terms_accepted", acceptTerms ? "true" : "false"
        );

        // Failures on this route are decoded with ApiErrorOauthJsonParser, so they arrive as OAuth
        // errors; each token request below sets the same pair of parsers.
        return _api
            .request(new ApiClient.RequestBuilder()
                .post()
                .route("oauth_token")
                .bodyParams(bodyParams)
                .parser(ApiTokenJsonParser.PARSER)
                .errorParser(ApiErrorOauthJsonParser.PARSER));
    }

    /**
     * Same request as the Facebook login but with the Google grant type; the Google token also
     * goes under access_token.
     */
    public Observable authenticateWithGoogle(String googleAccessToken, boolean acceptTerms) {
        HashMap<String, String> bodyParams = ObjectUtil.mapStrings(
            "client_id", _apiApplication.getClientId(),
            "client_secret", _apiApplication.getClientSecret(),
            "grant_type", "urn:telmezo:oauth2:grant-type:google",
            "access_token", googleAccessToken,
            "scope", "basic telmezo",
            "terms_accepted", acceptTerms ? "true" : "false"
        );

        return _api
            .request(new ApiClient.RequestBuilder()
                .post()
                .route("oauth_token")
                .bodyParams(bodyParams)
                .parser(ApiTokenJsonParser.PARSER)
                .errorParser(ApiErrorOauthJsonParser.PARSER));
    }

    /**
     * Twitter login sends a token and token secret pair under the Twitter grant type, in place of
     * a single access_token.
     */
    public Observable authenticateWithTwitter(String oauthToken, String oauthTokenSecret, boolean acceptTerms) {
        HashMap<String, String> bodyParams = ObjectUtil.mapStrings(
            "client_id", _apiApplication.getClientId(),
            "client_secret", _apiApplication.getClientSecret(),
            "grant_type", "urn:telmezo:oauth2:grant-type:twitter",
            "token", oauthToken,
            "token_secret", oauthTokenSecret,
            "scope", "basic telmezo",
            "terms_accepted", acceptTerms ? "true" : "false"
        );

        return _api
            .request(new ApiClient.RequestBuilder()
                .post()
                .route("oauth_token")
                .bodyParams(bodyParams)
                .parser(ApiTokenJsonParser.PARSER)
                .errorParser(ApiErrorOauthJsonParser.PARSER));
    }

    /**
     * Username and password login uses the plain password grant and, unlike the social logins,
     * sends no terms_accepted field.
     */
    public Observable authenticateWithCredentials(String username, String password) {
        HashMap<String, String> bodyParams = ObjectUtil.mapStrings(
            "client_id", _apiApplication.getClientId(),
            "client_secret", _apiApplication.getClientSecret(),
            "grant_type", "password",
            "username", username,
            "password", password,
            "scope", "basic telmezo"
        );

        return _api
            .request(new ApiClient.RequestBuilder()
                .post()
                .route("oauth_token")
                .bodyParams(bodyParams)
                .parser(ApiTokenJsonParser.PARSER)
                .errorParser(ApiErrorOauthJsonParser.PARSER));
    }

    /**
     * Creates an account and logs in with one request; terms_accepted is sent as true whatever the
     * caller, and the app check token goes along with the signup fields.
     */
    public Observable authenticateWithSignup(String fullname, String email, String password, String firebaseAppcheckToken) {
        HashMap<String, String> bodyParams = ObjectUtil.mapStrings(
            "client_id", _apiApplication.getClientId(),
            "client_secret", _apiApplication.getClientSecret(),
            "grant_type", "urn:telmezo:oauth2:grant-type:signup",
            "fullname", fullname,
            "email", email,
            "password", password,
            "scope", "basic telmezo",
            "terms_accepted", "true",
            "firebase_appcheck_token", firebaseAppcheckToken
        );

        return _api
            .request(new ApiClient.RequestBuilder()
                .post()
                .route("oauth_token")
                .bodyParams(bodyParams)
                .parser(ApiTokenJsonParser.PARSER)
                .errorParser(ApiErrorOauthJsonParser.PARSER));
    }

    /**
     * Asks the server for a login redirect to the given URL with grant type login and emits the
     * result parsed from the "sso" key; unlike the logins above, no client id or secret is sent.
     */
    public Observable authenticateUrl(String url) {
        return _api
            .request(new ApiClient.RequestBuilder()
                .post()
                .route("oauth_redirect")
                .bodyParams(ObjectUtil.mapStrings("redirect", url, "grant_type", "login"))
                .parser(new ApiResponseEntityParser<>(AuthSSOJsonParser.PARSER, "sso"))
            );
    }

    /**
     * Turns a Google exchange code into a token read from a "token" key with
     * ApiTokenJsonParser.API_PARSER, not the top-level PARSER the logins use.
     */
    public Observable exchangeGoogleCode(String code) {
        return _api
            .request(new ApiClient.RequestBuilder()
                .post()
                .route("google_exchange_code")
                .bodyParams(ObjectUtil.mapStrings("exchange_code", code))
                .parser(new ApiResponseEntityParser<>(ApiTokenJsonParser.API_PARSER, "token")));
    }

    /**
     * Signs out by sending DELETE to oauth_token with the given token as auth; no parser is set.
     */
    public Observable invalidateAuthentication(ApiToken apiToken) {
        return _api
            .request(new ApiClient.RequestBuilder()
                .delete()
                .route("oauth_token")
                .auth(apiToken)
            );
    }

    //------------------------------------------------
    //-- User endpoints
    //------------------------------------------------

    public Observable getMe(ApiToken apiToken) {
        // Fetches the user that owns the given token, parsed from the "user" key, with the request
        // flagged as background.
        return _api
            .request(new ApiClient.RequestBuilder()
            .get()
            .route("me")
            .background(true)
            .parser(new ApiResponseEntityParser<>(UserJsonParser.PARSER, "user"))
            .auth(apiToken));
    }

    /**
     * Edits one user by id with caller-built fields and emits the updated user from the "user"
     * key.
     */
    public Observable edit(int userId, Map<String, String> bodyParams) {
        return _api
            .request(new ApiClient.RequestBuilder()
                .post()
                .route("user")
                .urlParams(ObjectUtil.mapStrings("user_id", userId))
                .bodyParams(bodyParams)
                .parser(new ApiResponseEntityParser<>(UserJsonParser.PARSER, "user"))
            );
    }

    //------------------------------------------------
    //-- Relationship endpoints
    //------------------------------------------------

    public Observable blockUser(User user, User blockedUser) {
        // Block and unblock share the blocked_user route and the same two ids in the URL; only the
        // verb differs, PUT to add and DELETE to remove, and neither sets a parser.
        return _api
            .request(new ApiClient.RequestBuilder()
            .put()
            .route("blocked_user")
            .urlParams(ObjectUtil.mapStrings("user_id", user.getUserId(), "blocked_id", blockedUser.getUserId())));
    }

    public Observable unblockUser(User user, User blockedUser) {
        return _api
            .request(new ApiClient.RequestBuilder()
            .delete()
            .route("blocked_user")
            .urlParams(ObjectUtil.mapStrings("user_id", user.getUserId(), "blocked_id", blockedUser.getUserId())));
    }

    /**
     * Returns the first page of users blocked by userId, at most limit per page, parsed as a pager
     * of users.
     */
    public Observable getBlockedUsers(int userId, int limit) {
        return _api
            .request(new ApiClient.RequestBuilder()
                .get()
                .route("blocked_users")
                .urlParams(ObjectUtil.mapStrings("user_id", userId, "limit", limit))
                .parser(new ApiResponsePagerParser<>(UserJsonParser.PARSER)));
    }

    //// Connections

    public Observable connectFacebookAccount(int userId, String accessToken) {
        // Links a Facebook account; the access token travels as a URL parameter rather than in the
        // body, and the updated user comes back under "user".
        return _api
            .request(new ApiClient.RequestBuilder()
                .post()
                .route("user_facebook")
                .urlParams(ObjectUtil.mapStrings("user_id", userId, "access_token", accessToken))
                .parser(new ApiResponseEntityParser<>(UserJsonParser.PARSER, "user")));
    }

    /**
     * Unlinking needs only the user id: the same route is called with DELETE and the user is
     * parsed again, as for the other platforms below.
     */
    public Observable disconnectFacebookAccount(int userId) {
        return _api
            .request(new ApiClient.RequestBuilder()
                .delete()
                .route("user_facebook")
                .urlParams(ObjectUtil.mapStrings("user_id", userId))
                .parser(new ApiResponseEntityParser<>(UserJsonParser.PARSER, "user")));
    }

    /**
     * Google linking mirrors Facebook, on the user_google route.
     */
    public Observable connectGoogleAccount(int userId, String accessToken) {
        return _api
            .request(new ApiClient.RequestBuilder()
                .post()
                .route("user_google")
                .urlParams(ObjectUtil.mapStrings("user_id", userId, "access_token", accessToken))
                .parser(new ApiResponseEntityParser<>(UserJsonParser.PARSER, "user")));
    }

    public Observable disconnectGoogleAccount(int userId) {
        return _api
            .request(new ApiClient.RequestBuilder()
                .delete()
                .route("user_google")
                .urlParams(ObjectUtil.mapStrings("user_id", userId))
                .parser(new ApiResponseEntityParser<>(UserJsonParser.PARSER, "user")));
    }

    /**
     * Twitter linking sends both token and token_secret as URL parameters.
     */
    public Observable connectTwitterAccount(int userId, String accessToken, String accessTokenSecret) {
        return _api
            .request(new ApiClient.RequestBuilder()
                .post()
                .route("user_twitter")
                .urlParams(ObjectUtil.mapStrings(
                    "user_id", userId,
                    "token", accessToken,
                    "token_secret", accessTokenSecret))
                .parser(new ApiResponseEntityParser<>(UserJsonParser.PARSER, "user")));
    }

    public Observable disconnectTwitterAccount(int userId) {
        return _api
            .request(new ApiClient.RequestBuilder()
                .delete()
                .route("user_twitter")
                .urlParams(ObjectUtil.mapStrings("user_id", userId))
                .parser(new ApiResponseEntityParser<>(UserJsonParser.PARSER, "user")));
    }

    /**
     * YouTube is linked with an exchange code instead of an access token.
     */
    public Observable connectYoutubeAccount(int userId, String exchangeCode) {
        return _api
            .request(new ApiClient.RequestBuilder()
                .post()
                .route("user_youtube")
                .urlParams(ObjectUtil.mapStrings("user_id", userId, "exchange_code", exchangeCode))
                .parser(new ApiResponseEntityParser<>(UserJsonParser.PARSER, "user")));
    }

    public Observable disconnectYoutubeAccount(int userId) {
        return _api
            .request(new ApiClient.RequestBuilder()
                .delete()
                .route("user_youtube")
                .urlParams(ObjectUtil.mapStrings("user_id", userId))
                .parser(new ApiResponseEntityParser<>(UserJsonParser.PARSER, "user")));
    }

}
