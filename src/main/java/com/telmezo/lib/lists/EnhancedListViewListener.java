package com.telmezo.lib.lists;

/**
 * Listener of an EnhancedListView.
 */
public interface EnhancedListViewListener {
}
