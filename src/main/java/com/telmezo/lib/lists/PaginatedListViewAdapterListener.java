/*
 * Callbacks a paginated adapter uses to report each page load's start, failure and success.
 */
package com.telmezo.lib.lists;

import com.telmezo.lib.api.ApiError;

public interface PaginatedListViewAdapterListener {

    void onPageLoad(boolean isFirstPage);
    void onPageLoadFailure(boolean isFirstPage, ApiError error);
    void onPageLoadSuccess(boolean isFirstPage);
}
