package com.telmezo.android.studio.menu;

/**
 * The entries of the main menu, in menu order. The ordinal is the row id.
 */
public enum MenuOption {
    PROFILE,
    CREATE,
    DRAFTS,
    SHOWS,
    STATISTICS,
    MONETIZATION,
    SETTINGS
}
