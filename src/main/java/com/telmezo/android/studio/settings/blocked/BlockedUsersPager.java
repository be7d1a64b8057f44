/*
 * Pages through a given user's block list. The first page comes from
 * UserRepository.getBlockedUsers for that user's id, twenty users at a time. Later pages are left
 * to UrlPager, which is built with UserJsonParser.PARSER.
 */
package com.telmezo.android.studio.settings.blocked;

import com.telmezo.android.studio.Application;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.models.User;
import com.telmezo.data.pager.UrlPager;
import com.telmezo.data.parsers.UserJsonParser;
import com.telmezo.data.repositories.UserRepository;

import io.reactivex.Observable;

/**
 * Pages through the users that a user has blocked.
 */
public class BlockedUsersPager extends UrlPager {

    // Users per page
    private static final int _pageSize = 20;

    // Injected dependencies
    UserRepository _repository;

    private final User _user;

    public BlockedUsersPager(final ApiClient apiClient, final User user) {
        super(apiClient, UserJsonParser.PARSER, null);

        _user = user;

        // Injection comes last, so _repository stays null until the constructor ends.
        Application.injector().inject(this);
    }

    @Override
    protected Observable _getFirstPageObservable() {
        return _repository.getBlockedUsers(_user.getUserId(), _pageSize);
    }
}
