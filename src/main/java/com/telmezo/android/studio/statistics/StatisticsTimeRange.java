package com.telmezo.android.studio.statistics;

/**
 * The time ranges the statistics screens offer in their range picker.
 */
public enum StatisticsTimeRange {
    LAST_7_DAYS,
    LAST_4_WEEKS,
    LAST_6_MONTHS
}
