package com.telmezo.lib.config;

import com.telmezo.android.http.HttpHost;

/**
 * Base application configuration class.
 *
 */
public abstract class AppConfig {

    /**
     * App ID on Store (play and app store).
     */
    private final String _storeAppId;
    
    /**
     * App version name (e.g. 1.0.0 alpha).
     */
    private final String _appVersion;
    
    /**
     * App release date (YYYY-MM-DD).
     */
    private final String _appRelaseDate;
    
    /**
     * App codename.
     */
    private final String _appCodename;
    
    /**
     * App ID used in API calls.
     */
    private final String _apiAppId;
    
    /**
     * Telmezo API host.
     */
    private final HttpHost _apiHost;
    
    /**
     * Telmezo WWW host.
     */
    private final HttpHost _wwwHost;
    
    /**
     * Pusher.com application key.
     */
    private final String _pusherAppKey;
    
    /**
     * Telmezo search API host.
     */
    private final HttpHost _searchHost;
    
    /**
     * Telmezo waveform API host.
     */
    private final HttpHost _waveformHost;
    
    /**
     * HockeyApp ID.
     */
    private final String _hockeyAppId;
    
    /**
     * Flag to activate crash feature on HockeyApp.
     */
    private final boolean _hockeyAppCrashEnabled;
    
    /**
     * Flag to activate update feature on HockeyApp.
     */
    private final boolean _hockeyAppUpdateEnabled;
    
    /**
     * Facebook app ID.
     */
    private final String _facebookAppId;  
    
    /**
     * Twitter consumer ID.
     */
    private final String _twitterConsumerKey;
    
    /**
     * Twitter consumer secret.
     */
    private final String _twitterConsumerSecret;
    
    /**
     * HTTP client useragent.
     */
    private final String _userAgent;
    
    /**
     * Google Analytics Tracking ID.
     */
    private final String _gaTrackingId;
    
    /**
     * Flag allowing to enable / disable analytics service.
     */
    private final boolean _analyticsEnabled;
    
    /**
     * Tube host.
     */
    private final HttpHost _tubeHost;
    
    /**
     * Get a new instance initializing variables.
     * 
     * @param storeAppId The Store app ID.
     * @param appCodename The app codename.
     * @param appVersion The app version.
     * @param appReleaseDate The app relase date.
     * @param apiAppId The API app ID.
     * @param apiHost The API host object.
     * @param wwwHost The WWW host object.
     * @param pusherAppKey The Pusher app key.
     * @param searchHost The Search API host object.
     * @param waveformHost The Waveform API host object.
     * @param hockeyAppId The HockeyApp ID.
     * @param hockeyAppCrashEnabled Flag enabling the HockeyApp crash feature.
     * @param hockeyAppUpdateEnabled Flag enabling the HockeyApp update feature.
     * @param facebookAppId The Facebook app ID.
     * @param twitterConsumerKey The Twitter consumer ID.
     * @param twitterConsumerSecret The Twitter consumer secret.
     * @param gaTrackingId The Google Analytics tracking ID.
     * @param analyticsEnabled Flag enabling or disabling the Google Analytics tracking service.
     * @param tubeHost The Tube host object.
     */
    public AppConfig(final String storeAppId,
                     final String appCodename,
                     final String appVersion,
                     final String appReleaseDate,
                     final String apiAppId,
                     final HttpHost apiHost,
                     final HttpHost wwwHost,
                     final String pusherAppKey,
                     final HttpHost searchHost,
                     final HttpHost waveformHost,
                     final String hockeyAppId,
                     final boolean hockeyAppCrashEnabled,
                     final boolean hockeyAppUpdateEnabled,
                     final String facebookAppId,
                     final String twitterConsumerKey,
                     final String twitterConsumerSecret,
                     final String gaTrackingId,
                     final boolean analyticsEnabled,
                     HttpHost tubeHost) {
        // Environment
        _storeAppId = storeAppId;
        // No argument is checked, so any value passed as null is returned as null by its getter.
        _appCodename = appCodename;
        _appVersion = appVersion;
        _appRelaseDate = appReleaseDate;
        
        // Hosts
        _apiAppId = apiAppId;
        _apiHost = apiHost;
        _wwwHost = wwwHost;
        _pusherAppKey = pusherAppKey;
        _searchHost = searchHost;
        _waveformHost = waveformHost;
        
        // HockeyApp
        _hockeyAppId = hockeyAppId;
        _hockeyAppCrashEnabled = hockeyAppCrashEnabled;
        _hockeyAppUpdateEnabled = hockeyAppUpdateEnabled;
        
        // Facebook
        _facebookAppId = facebookAppId;
        
        // Twitter
        _twitterConsumerKey = twitterConsumerKey;
        _twitterConsumerSecret = twitterConsumerSecret;
        
        // HTTP client user agent
        _userAgent = _createDefaultUserAgent();
        
        // Google analytics
        _gaTrackingId = gaTrackingId;
        // The user agent was built just above, before this field, _gaTrackingId and _tubeHost were
        // assigned. _createDefaultUserAgent therefore sees those three unset. A subclass's own
        // fields are also still at their defaults then, because it runs inside this constructor.
        _analyticsEnabled = analyticsEnabled;
        
        // Tube
        _tubeHost = tubeHost;
    }
    
    /**
     * Get the app ID on Store (Play and Appstore).
     * 
     * @return The app ID on Store.
     */
    public String getStoreAppId() {
        return _storeAppId;
    }
    
    /**
     * Get the API app ID.
     * 
     * @return The API app ID.
     */
    public String getApiAppId() {
        return _apiAppId;
    }
    
    /**
     * Get the app codename.
     * 
     * @return The app codename.
     */
    public String getAppCodename() {
        return _appCodename;
    }
    
    /**
     * Get the app version.
     * 
     * @return The app version.
     */
    public String getAppVersion() {
        return _appVersion;
    }
    
    /**
     * Get the app release date (YYYY-MM-DD).
     * 
     * @return The app release date.
     */
    public String getAppReleaseDate() {
        // Returned as given; the YYYY-MM-DD format is not checked here.
        return _appRelaseDate;
    }
    
    /**
     * Get the Telmezo API host object.
     * 
     * @return The Telmezo API host object.
     */
    public HttpHost getApiHost() {
        return _apiHost;
    }
    
    /**
     * Get the Telmezo WWW host object.
     * 
     * @return The Telmezo WWW host object.
     */
    public HttpHost getWwwHost() {
        return _wwwHost;
    }
    
    /**
     * Get the Pusher app key.
     * 
     * @return The Pusher app key.
     */
    public String getPusherAppKey() {
        return _pusherAppKey;
    }
    
    /**
     * Get the Telmezo Search API host object.
     * 
     * @return The Telmezo Search API host object.
     */
    public HttpHost getSearchHost() {
        return _searchHost;
    }
    
    /**
     * Get the Telmezo Waveform API host object.
     * 
     * @return The Telmezo Waveform API host object.
     */
    public HttpHost getWaveformHost() {
        return _waveformHost;
    }
    
    /**
     * Get the Telmezo Tube host object.
     * 
     * @return The Telmezo Tube host object.
     */
    public HttpHost getTubeHost() {
        // Assigned last in the constructor, so it is still null while _createDefaultUserAgent
        // runs.
        return _tubeHost;
    }
    
    /**
     * Get the HockeyApp ID.
     * 
     * @return The HockeyApp ID.
     */
    public String getHockeyAppId() {
        return _hockeyAppId;
    }
    
    /**
     * Check if the HockeyApp crash feature is enabled or not.
     * 
     * @return True if the crash feature is enabled. Otherwise false.
     */
    public boolean isHockeyAppCrashEnabled() {
        return _hockeyAppCrashEnabled;
    }
    
    /**
     * Check if the HockeyApp update feature is enabled or not.
     * 
     * @return True if the update feature is enabled. Otherwise false.
     */
    public boolean isHockeyAppUpdateEnabled() {
        // Independent of the crash flag; either feature can be enabled on its own.
        return _hockeyAppUpdateEnabled;
    }
    
    /**
     * Get the Facebook app ID.
     * 
     * @return The Facebook app ID.
     */
    public String getFacebookAppId() {
        return _facebookAppId;
    }
    
    /**
     * Get the Twitter consumer ID.
     * 
     * @return The Twitter consumer ID.
     */
    public String getTwitterConsumerKey() {
        return _twitterConsumerKey;
    }
    
    /**
     * Get the Twitter consumer secret.
     * 
     * @return The Twitter consumer secret.
     */
    public String getTwitterConsumerSecret() {
        return _twitterConsumerSecret;
    }
    
    /**
     * Get the default HTTP client user agent.
     * 
     * @return The HTTP client user agent.
     */
    public String getUserAgent() {
        // Built once during construction by _createDefaultUserAgent and never rebuilt.
        return _userAgent;
    }
    
    /**
     * Check if the analytics feature is enabled or not.
     * 
     * @return True if the analytics feature is enabled. Otherwise false.
     */
    public boolean isAnalyticsEnabled() { 
        return _analyticsEnabled;
    }
    
    /**
     * Get the Google Analytics Tracking ID for current AppConfig environment.
     * 
     * @return The Google Analytics Tracking ID.
     */
    public String getGoogleAnalyticsTrackingId() { 
        // Returned whether or not isAnalyticsEnabled is true; this class does not combine the two.
        return _gaTrackingId;
    }
    
    /**
     * Create the HTTP client default user agent.
     * 
     * @return The user agent string.
     */
    protected abstract String _createDefaultUserAgent();
    
}
