package com.telmezo.lib.icecast;

import com.telmezo.lib.audio.console.AudioEncoding;
import com.telmezo.lib.recording.RecordingConfig;
import com.telmezo.lib.tube.TubeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jboss.netty.handler.codec.http.DefaultHttpRequest;
import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpVersion;

/**
 * The request that opens a live recording on a tube server, in the form of an Icecast source
 * request: "SOURCE <mount point> HTTP/1.0", the OAuth token as a Bearer authorization, the
 * encoding's content type and the episode's texts. The texts are URL-encoded (UTF-8) because a
 * header carries ASCII on one line only. The audio follows on the same connection.
 */
public class IcecastRecordingRequest extends DefaultHttpRequest {

    public static final HttpMethod SOURCE = new HttpMethod("SOURCE");

    public static final String HEADER_NAME = "ice-name";
    public static final String HEADER_DESCRIPTION = "ice-description";
    public static final String HEADER_PUBLISHED_AT = "X-Telmezo-Published-At";
    public static final String HEADER_AUTO_PUBLISHED_AT = "X-Telmezo-Auto-Published-At";

    /**
     * Constructor.
     *
     * @param config
     * @param encoding
     */
    public IcecastRecordingRequest(RecordingConfig config, AudioEncoding encoding) {
        super(HttpVersion.HTTP_1_0, SOURCE, TubeUtil.createMountPoint(config));

        headers().set(HttpHeaders.Names.AUTHORIZATION, "Bearer " + config.getOAuthAccessToken());
        headers().set(HttpHeaders.Names.CONTENT_TYPE, encoding.getMimeType());
        _setText(HEADER_NAME, config.getTitle());
        _setText(HEADER_DESCRIPTION, config.getDescription());
        _setText(HEADER_PUBLISHED_AT, config.getPublishedAt());
        _setText(HEADER_AUTO_PUBLISHED_AT, config.getAutoPublishedAt());
    }

    private void _setText(String name, String value) {
        if (value == null) {
            return;
        }

        try {
            headers().set(name, URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Leaves out the headers, so the token is never logged.
     */
    @Override
    public String toString() {
        return getMethod() + " " + getUri() + " (" + headers().get(HttpHeaders.Names.CONTENT_TYPE) + ")";
    }
}
