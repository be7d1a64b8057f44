package com.telmezo.lib.lists;

/**
 * Told by a PaginatedListView how the pages of its adapter load.
 */
public interface PaginatedListViewListener extends PaginatedListViewAdapterListener {
}
