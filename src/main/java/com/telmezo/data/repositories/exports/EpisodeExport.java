/*
 * Episode export parts; ExportHelper maps each chosen one to a string.
 */
package com.telmezo.data.repositories.exports;

public enum EpisodeExport {
    PROFILE,
    AUTHOR,
    SHOW,
    TAGS,
    STATS,
    MEDIA,
    STATUS,
    VISIBILITY,
    SUPPORTERS_CLUB,
    ALL
}
