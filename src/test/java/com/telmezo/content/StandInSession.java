/*
 * Signs up a new user against the ApiServer with plain OkHttp calls, then reads its id. The signup
 * form posts to /oauth2/token with a fixed password and accepted terms. The access_token from that
 * reply goes as a Bearer header to /v2/me, and response.user.user_id becomes userId. Only after
 * both calls succeed is the ApiClient built and given the token, so any failure throws from the
 * constructor.
 */
package com.telmezo.content;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiToken;
import com.telmezo.data.bus.EventBus;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import standin.api.ApiServer;

/**
 * A user signed up on the backend stand-in, with an ApiClient carrying its token.
 */
public class StandInSession {

    public final OkHttpClient http = new OkHttpClient();
    public final ApiClient api;
    public final ApiToken token;
    public final int userId;

    public StandInSession(ApiServer server, String fullname, String email) throws Exception {
        FormBody signup = new FormBody.Builder()
            .add("client_id", "test").add("grant_type", "urn:telmezo:oauth2:grant-type:signup")
            .add("fullname", fullname).add("email", email).add("password", "secret123").add("terms_accepted", "true")
            .build();
        token = new ApiToken(new JSONObject(call(new Request.Builder().url(server.getBaseUrl() + "/oauth2/token").post(signup)))
            .getString("access_token"));
        userId = new JSONObject(call(new Request.Builder().url(server.getBaseUrl() + "/v2/me")
            .header("Authorization", "Bearer " + token.getAccessToken())))
            .getJSONObject("response").getJSONObject("user").getInt("user_id");
        api = new ApiClient(http, server.getBaseUrl(), "test-agent", "test", null, new EventBus());
        api.setApiToken(token);
    }

    /**
     * Returns the body text whatever the status, and try-with-resources closes the response. An
     * error reply then fails in the caller's getString or getJSONObject.
     */
    private String call(Request.Builder request) throws Exception {
        try (Response response = http.newCall(request.build()).execute()) {
            return response.body().string();
        }
    }
}
