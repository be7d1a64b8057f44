package com.telmezo.lib.lists;

import android.os.Bundle;
import android.widget.ListAdapter;

/**
 * A list adapter that loads its items page by page and tells a PaginatedListView how each load goes.
 */
public interface PaginatedListViewAdapter<T> extends ListAdapter {

    /**
     * Starts loading the page after the last one loaded; false when none was started.
     */
    boolean loadNextPage();

    void setListener(PaginatedListViewAdapterListener listener);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle state);
}
