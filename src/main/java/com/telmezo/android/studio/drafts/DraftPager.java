package com.telmezo.android.studio.drafts;

import com.telmezo.data.models.Draft;
import com.telmezo.data.pager.DatabasePager;
import com.telmezo.recording.draft.DraftRepository;

import io.reactivex.Observable;

import java.util.List;

/**
 * Pages through the stored drafts, newest first. Each page starts after the creation date of the
 * last draft of the page before; a short page is the last one.
 */
public class DraftPager extends DatabasePager {
    static final int PAGE_SIZE = 20;

    private final DraftRepository _repository;

    public DraftPager(DraftRepository repository) {
        super();
        _repository = repository;
    }

    @Override
    protected Observable _getFirstPageObservable() {
        return _repository.getDrafts(null, PAGE_SIZE);
    }

    @Override
    protected Observable _getNextPageObservable(List lastPageItems) {
        if(lastPageItems == null || lastPageItems.size() < PAGE_SIZE) {
            return null;
        }

        Draft last = (Draft)lastPageItems.get(lastPageItems.size() - 1);
        return _repository.getDrafts(last.getCreatedAt(), PAGE_SIZE);
    }
}
