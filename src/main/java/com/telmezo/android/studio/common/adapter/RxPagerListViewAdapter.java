package com.telmezo.android.studio.common.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.telmezo.lib.lists.ListViewAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * ListView adapter fed by observables of pages: the first page comes from _getFirstPageObservable,
 * each following one from _getNextPageObservable (null when there is none), which is asked for
 * when the list shows its last row.
 */
public abstract class RxPagerListViewAdapter<T> extends ListViewAdapter<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(RxPagerListViewAdapter.class);

    private Disposable _subscription;

    private List<T> _lastPage;

    private boolean _hasNextPage = false;

    protected abstract Observable _getFirstPageObservable();

    /**
     * The observable of the page after the given one, or null when there are no more pages.
     */
    protected abstract Observable _getNextPageObservable(List<T> items);

    /**
     * Loads the first page, only while nothing is loaded or loading, so an adapter that already
     * holds its pages is not fetched again (as PagerListViewAdapter.loadFirstPage).
     */
    public boolean loadFirstPage() {
        if (isLoading() || _lastPage != null) {
            return false;
        }

        return _load(_getFirstPageObservable());
    }

    /**
     * Loads the page after the last one received, unless a load is running or there is none.
     */
    public boolean loadNextPage() {
        if (isLoading() || !_hasNextPage) {
            return false;
        }

        _hasNextPage = false;
        return _load(_getNextPageObservable(_lastPage));
    }

    public boolean isLoading() {
        return _subscription != null && !_subscription.isDisposed();
    }

    /**
     * Empties the list and forgets its pages, so loadFirstPage starts over.
     */
    @Override
    public void clear() {
        _dispose();
        _lastPage = null;
        _hasNextPage = false;
        super.clear();
    }

    /**
     * Stops a load in progress; called when the list goes away.
     */
    public void release() {
        _dispose();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        // Reaching the last row asks for the next page.
        if (position == getCount() - 1) {
            loadNextPage();
        }

        return view;
    }

    @SuppressWarnings("unchecked")
    private boolean _load(Observable observable) {
        if (observable == null) {
            return false;
        }

        _subscription = ((Observable<List<T>>) observable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(page -> {
                    _lastPage = page;
                    _hasNextPage = true;
                    add(page);
                }, error -> {
                    LOGGER.warn("Page load failed", error);
                    _subscription = null;
                }, () -> _subscription = null);

        return true;
    }

    private void _dispose() {
        if (_subscription != null) {
            _subscription.dispose();
            _subscription = null;
        }
    }
}
