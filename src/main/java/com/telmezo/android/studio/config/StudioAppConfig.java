package com.telmezo.android.studio.config;

import android.os.Build;

import com.telmezo.android.studio.Application;
import com.telmezo.data.config.AppConfig;
import com.telmezo.data.http.HttpHost;

import java.util.Locale;

public class StudioAppConfig extends AppConfig {
    /**
     * Tube host.
     */
    private HttpHost _tubeHost;

    /**
     * Podcast directory (iTunes Search API) base url.
     */
    private String _itunesBaseUrl;

    /**
     * Realtime (chat) server url; null for the library's default host.
     */
    private String _realtimeUrl;

    /**
     * The app's settings, as the object graph holds them.
     */
    public static StudioAppConfig getCurrent() {
        return Application.injector().appConfig();
    }

    @Override
    protected String _createDefaultUserAgent() {
        // Produces e.g. "TelmezoStudio/<app version> (Android/<release>; <brand> <model>;
        // en_US)". The last part is Locale.toString(), which uses an underscore between language
        // and country.
        return String.format("%s/%s (%s; %s; %s)",
            "TelmezoStudio",
            this.getAppVersion(),
            "Android/" + Build.VERSION.RELEASE,
            android.os.Build.BRAND + " " + android.os.Build.MODEL,
            Locale.getDefault().toString());
    }

    /**
     * Get Facebook page id.
     */
    public String getFacebookPageId() {
        return "118493356346";
    }


    /**
     * Get Facebook page name.
     */
    public String getFacebookPageName() {
        return "exampleprofile";
    }

    /**
     * Get podcast directory (iTunes Search API) base url.
     */
    public String getItunesBaseUrl() {
        return _itunesBaseUrl;
    }

    /**
     * Get realtime (chat) server url.
     */
    public String getRealtimeUrl() {
        return _realtimeUrl;
    }

    /**
     * Get referrer.
     */
    public String getReferrer() {
        return "sp-studio-android";
    }

    /**
     * Get tube host.
     */
    public HttpHost getTubeHost() {
        return _tubeHost;
    }

    /**
     * Get Twitter profile name.
     */
    public String getTwitterProfileName() {
        return "exampleprofile";
    }

    /**
     * Set tube host.
     */
    public StudioAppConfig setTubeHost(HttpHost host) {
        // Returns this so that calls can be chained on the config.
        _tubeHost = host;
        return this;
    }

    /**
     * Set podcast directory (iTunes Search API) base url.
     */
    public StudioAppConfig setItunesBaseUrl(String url) {
        _itunesBaseUrl = url;
        return this;
    }

    /**
     * Set realtime (chat) server url.
     */
    public StudioAppConfig setRealtimeUrl(String url) {
        _realtimeUrl = url;
        return this;
    }
}
