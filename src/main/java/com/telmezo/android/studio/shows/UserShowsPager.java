package com.telmezo.android.studio.shows;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.models.User;
import com.telmezo.data.pager.UrlPager;
import com.telmezo.data.parsers.ShowJsonParser;
import com.telmezo.data.repositories.ShowRepository;

import io.reactivex.Observable;

/**
 * Pages through the shows a user can edit, with their private attributes (the list offers edit and
 * delete). Follow-up pages go through the repository's show mapper like the first one.
 */
public class UserShowsPager extends UrlPager {

    // Shows per page
    private static final int _pageSize = 12;

    private final User _user;
    private final ShowRepository _repository;

    public UserShowsPager(final ApiClient apiClient, final User user, final ShowRepository repository) {
        super(apiClient, ShowJsonParser.PARSER, repository.MAP_SHOW_PAGER);

        _user = user;
        _repository = repository;
    }

    @Override
    protected Observable _getFirstPageObservable() {
        return _repository.getUserShows(_user, true, _pageSize);
    }
}
