package com.telmezo.lib.icecast;

import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;

/**
 * The tube server's answer to an IcecastRecordingRequest: a success (status 200) or a failure.
 */
public abstract class IcecastRecordingResponse {

    public static final String HEADER_EPISODE_ID = "X-Telmezo-Episode-Id";
    public static final String HEADER_TIME_LEFT = "X-Telmezo-Time-Left";
    public static final String HEADER_CHAT_CHANNEL = "X-Telmezo-Chat-Channel";
    public static final String HEADER_ERROR = "X-Telmezo-Error";

    /**
     * Read a response from the HTTP (or ICY) response the server sent.
     *
     * @param response
     * @return
     *      Success or failure
     */
    public static IcecastRecordingResponse valueOf(HttpResponse response) {
        if (response.getStatus().getCode() != HttpResponseStatus.OK.getCode()) {
            return new IcecastRecordingResponseFailure(IcecastRecordingResponseFailure.Reason.fromName(response.headers().get(HEADER_ERROR)));
        }

        String episodeId = response.headers().get(HEADER_EPISODE_ID);
        String timeLeft = response.headers().get(HEADER_TIME_LEFT);
        return new IcecastRecordingResponseSuccess(
            (episodeId != null ? Integer.valueOf(episodeId.trim()) : null),
            (timeLeft != null ? Long.valueOf(timeLeft.trim()) : null),
            response.headers().get(HEADER_CHAT_CHANNEL));
    }
}
