package com.telmezo.data.pager;

import io.reactivex.Observable;

/**
 * Pages through a list: each nextPage() emits the next page's items.
 */
public interface Pager {

    boolean hasNextPage();

    /**
     * The next page's items, or null once there is no next page.
     */
    Observable nextPage();

    /**
     * Starts again from the first page.
     */
    Observable refresh();

    void reset();
}
