/*
 * Holds the app's build and service settings in one mutable object, filled through chained setters
 * that each return this. Subclasses supply only a default user agent, which getUserAgent creates
 * on first request and caches. Four getters pass the stored string through a StringUtil conversion
 * on every read: the API app secret, the Intercom API key, the Intercom verification secret and
 * the Twitter consumer secret. Their setters store the input unchanged, and every other getter
 * returns its field as stored. Unset strings read as null and unset flags as false.
 */
package com.telmezo.data.config;

import com.telmezo.data.util.StringUtil;

public abstract class AppConfig {

    // Fields
    private String _amplitudeApiKey;
    /**
     * The four boolean flags default to false, so each stays off until its setter runs.
     */
    private boolean _amplitudeEventsEnabled;
    private String _apiAppId;
    private String _apiAppSecret;
    private String _apiBaseUrl;
    private String _appBuildNumber;
    private String _appCodename;
    private String _appRelaseDate;
    private String _appScheme;
    private String _appVersion;
    private boolean _crashReportingEnabled;
    private String _facebookAppId;
    private boolean _firebaseEventsEnabled;
    private String _googleClientId;
    private String _intercomApiKey;
    private String _intercomAppId;
    private boolean _intercomEnabled;
    private String _intercomVerificationSecret;
    private String _pusherAppKey;
    private String _realtimeUrl;
    private String _itunesBaseUrl;
    private String _searchBaseUrl;
    /**
     * _storeAppId backs both getAppPackageName and setAppPackageName; no accessor uses the name
     * storeAppId.
     */
    private String _storeAppId;
    private String _twitterCallbackURL;
    private String _twitterConsumerKey;
    private String _twitterConsumerSecret;
    private String _userAgent;
    private String _wwwBaseUrl;

    // Abstracts
    protected abstract String _createDefaultUserAgent();

    // Read accessors
    public String getAmplitudeApiKey() {
        return _amplitudeApiKey;
    }

    public String getApiAppId() {
        return _apiAppId;
    }

    public String getApiAppSecret() {
        // The conversion runs on each call and is not cached; the field keeps the form passed to
        // setApiAppSecret.
        return StringUtil.deobfuscate(_apiAppSecret);
    }

    public String getApiBaseUrl() {
        return _apiBaseUrl;
    }

    public String getAppBuildNumber() {
        return _appBuildNumber;
    }

    public String getAppCodename() {
        return _appCodename;
    }

    public String getAppPackageName() {
    	return _storeAppId;
    }

    public String getAppReleaseDate() {
        return _appRelaseDate;
    }

    public String getAppScheme() {
        return _appScheme;
    }

    public String getAppVersion() {
        return _appVersion;
    }

    public String getFacebookAppId() {
        return _facebookAppId;
    }

    public String getGoogleClientId() {
        return _googleClientId;
    }

    public String getIntercomApiKey() {
        // Uses the same per-read conversion as getApiAppSecret.
        return StringUtil.deobfuscate(_intercomApiKey);
    }

    public String getIntercomAppId() {
        return _intercomAppId;
    }

    public String getIntercomVerificationSecret() {
        // Uses the same per-read conversion as getApiAppSecret, applied to the stored verification
        // secret.
        return StringUtil.deobfuscate(_intercomVerificationSecret);
    }

    public String getRealtimeUrl() {
        return _realtimeUrl;
    }

    public String getItunesBaseUrl() {
        return _itunesBaseUrl;
    }

    public String getPusherAppKey() {
        return _pusherAppKey;
    }
    
    public String getSearchBaseUrl() {
        return _searchBaseUrl;
    }

    public String getTwitterCallbackURL() {
        return _twitterCallbackURL;
    }

    public String getTwitterConsumerKey() {
        return _twitterConsumerKey;
    }

    public String getTwitterConsumerSecret() {
        // Only the secret is converted; getTwitterConsumerKey returns its field unchanged,
        // although setTwitterConsumer stores both together.
        return StringUtil.deobfuscate(_twitterConsumerSecret);
    }

    public String getUserAgent() {
		// If _createDefaultUserAgent returns null, the field stays null and the hook runs again on
		// the next call; otherwise the first result is reused. No setter exists, so this subclass
		// hook is the only source of the value.
		if (_userAgent == null) {
			_userAgent = _createDefaultUserAgent();
		}

		return _userAgent;
    }

    public String getWwwBaseUrl() {
        return _wwwBaseUrl;
    }

    public boolean isAmplitudeEventsEnabled() {
        return _amplitudeEventsEnabled;
    }

    public boolean isCrashReportingEnabled() {
        return _crashReportingEnabled;
    }

    public boolean isFirebaseEventsEnabled() {
        return _firebaseEventsEnabled;
    }
    
    public boolean isIntercomEnabled() {
        return _intercomEnabled;
    }

    // Write modifiers
    public AppConfig setAmplitudeApiKey(String key) {
        // Setters assign without checking, so null or empty values are stored as given and
        // overwrite any earlier value.
        _amplitudeApiKey = key;

        return this;
    }

    public AppConfig setAmplitudeEventsEnabled(boolean state) {
        _amplitudeEventsEnabled = state;

        return this;
    }

    public AppConfig setApiAppId(String id) {
        _apiAppId = id;

        return this;
    }

    public AppConfig setApiAppSecret(String secret) {
        // Stored unchanged. getApiAppSecret applies the StringUtil conversion on read, so pass the
        // form that conversion expects.
        _apiAppSecret = secret;

        return this;
    }

    public AppConfig setApiBaseUrl(String url) {
        _apiBaseUrl = url;

        return this;
    }

    public AppConfig setAppBuildNumber(String number) {
        _appBuildNumber = number;

        return this;
    }

    public AppConfig setAppCodename(String codename) {
        _appCodename = codename;

        return this;
    }
    
    public AppConfig setAppPackageName(String id) {
    	// Writes _storeAppId, the field that getAppPackageName reads.
    	_storeAppId = id;

        return this;
    }

    public AppConfig setAppRelaseDate(String date) {
        _appRelaseDate = date;

        return this;
    }

    public AppConfig setAppScheme(String scheme) {
        _appScheme = scheme;

        return this;
    }

    public AppConfig setAppVersion(String version) {
        _appVersion = version;

        return this;
    }

    public AppConfig setCrashReportingEnabled(boolean state) {
        _crashReportingEnabled = state;

        return this;
    }

    public AppConfig setFacebookAppId(String id) {
        _facebookAppId = id;

        return this;
    }

    public AppConfig setFirebaseEventsEnabled(boolean state) {
        _firebaseEventsEnabled = state;

        return this;
    }

    public AppConfig setGoogleClientId(String id) {
        _googleClientId = id;

        return this;
    }

    public AppConfig setIntercomApiKey(String key) {
        // Stored unchanged; getIntercomApiKey converts it on read.
        _intercomApiKey = key;

        return this;
    }

    public AppConfig setIntercomAppId(String id) {
        _intercomAppId = id;

        return this;
    }

    public AppConfig setIntercomEnabled(boolean state) {
        _intercomEnabled = state;

        return this;
    }

    public AppConfig setIntercomVerificationSecret(String secret) {
        // Stored unchanged; getIntercomVerificationSecret converts it on read.
        _intercomVerificationSecret = secret;

        return this;
    }

    public AppConfig setRealtimeUrl(String url) {
        _realtimeUrl = url;

        return this;
    }

    public AppConfig setItunesBaseUrl(String url) {
        _itunesBaseUrl = url;

        return this;
    }

    public AppConfig setPusherAppKey(String key) {
        _pusherAppKey = key;

        return this;
    }

    public AppConfig setSearchBaseUrl(String url) {
        _searchBaseUrl = url;

        return this;
    }
    
    public AppConfig setTwitterCallbackURL(String url) {
        _twitterCallbackURL = url;

        return this;
    }

    public AppConfig setTwitterConsumer(String key, String secret) {
        // The key and secret are set together. The secret is stored unchanged and converted only
        // by getTwitterConsumerSecret.
        _twitterConsumerKey = key;
        _twitterConsumerSecret = secret;

        return this;
    }

    public AppConfig setWwwBaseUrl(String url) {
        // Like every setter, this returns this so calls chain, for example
        // config.setApiBaseUrl(a).setWwwBaseUrl(b).
        _wwwBaseUrl = url;

        return this;
    }
}
