/*
 * Lists publishing platforms. Each pairs the name used by the API with a name for display, and
 * some are flagged as primary.
 */
package com.telmezo.data.models;

public enum DistributionPlatform {
    TELMEZO("TELMEZO"          , "Telmezo"),
    ITUNES("ITUNES"              , "Apple Podcasts"),
    SPOTIFY("SPOTIFY"            , "Spotify"),
    IHR("IHR"                    , "iHeartRadio"),
    GOOGLE("GOOGLE-PODCASTS"     , "Google Podcasts"),
    CASTBOX("CASTBOX"            , "Castbox"),
    DEEZER("DEEZER"              , "Deezer"),
    PODCAST_ADDICT("PODCAST-ADDICT", "Podcast Addict"),
    PODCHASER("PODCHASER"        , "Podchaser"),
    JIO_SAAVN("JIO-SAAVN"        , "JioSaavn"),
    AMAZON("AMAZON"              , "Amazon Music / Audible");

    private final String _apiName;
    private final String _publicName;

    DistributionPlatform(String apiName, String publicName) {
        _apiName = apiName;
        _publicName = publicName;
    }

    /**
     * Compares the API name (the first constructor argument), ignoring case, not the constant's
     * identifier; several constants use a hyphenated API name that differs from it. Null or
     * unknown input throws IllegalArgumentException.
     */
    public static DistributionPlatform fromApiName(String apiName) {
        for (DistributionPlatform platform : values()) {
            if(platform.apiName().equalsIgnoreCase(apiName)) {
                return platform;
            }
        }

        throw new IllegalArgumentException("Unknown DistributionPlatform value: " + apiName);
    }

    public String apiName() {
        return _apiName;
    }

    /**
     * Six constants are primary; the other five return false.
     */
    public boolean isPrimary() {
        switch(this) {
            case TELMEZO:
            case ITUNES:
            case SPOTIFY:
            case IHR:
            case GOOGLE:
            case AMAZON:
                return true;
            default:
                return false;
        }
    }

    public String publicName() {
        return _publicName;
    }
}
