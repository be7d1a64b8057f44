/*
 * Show export parts; ExportHelper maps each chosen one to a show-prefixed string.
 */
package com.telmezo.data.repositories.exports;

public enum ShowExport {
    SHOW_PROFILE,
    SHOW_CONTACTS,
    SHOW_CATEGORY,
    SHOW_STATS,
    SHOW_AUTHOR,
    SHOW_PRIVATE,
    SHOW_DISTRIBUTIONS,
    SHOW_RSS_FEED,
    SHOW_VISIBILITY,
    SHOW_SUPPORTERS_CLUB,
    SHOW_ALL
}
