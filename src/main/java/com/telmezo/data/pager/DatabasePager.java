/*
 * Abstract pager over local queries that hands out one page observable at a time. The subclass
 * supplies the first page, and each later page is derived from the items the previous page
 * emitted. Two fields hold all the state. A null first-page observable means nothing has been
 * requested yet. After that, a null next-page observable means the last page was reached.
 */
package com.telmezo.data.pager;

import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.Observable;

import java.util.List;

public abstract class DatabasePager implements Pager {
    
    private Observable _firstPageObservable = null;
    private Observable _nextPageObservable = null;

    public DatabasePager() {
        reset();
    }
    
    private void _lazyInit() {
        if (_firstPageObservable != null) {
            return;
        }
        
        // Initialize the observables
        _firstPageObservable = _getFirstPageObservable();
        // The first page also serves as the first "next" page, so the opening nextPage call
        // returns it.
        _nextPageObservable = _firstPageObservable;
    }
    
    protected abstract Observable _getFirstPageObservable();
    
    protected abstract Observable _getNextPageObservable(List lastPageItems);

    @Override
    public boolean hasNextPage() {
        // True before the first request, so a new or reset pager always offers a page.
        return _firstPageObservable == null || _nextPageObservable != null;
    }

    @Override
    public Observable nextPage() {
        _lazyInit();
        
        if (!hasNextPage()) {
            return null;
        }
        
        // The next page is replaced only when the returned observable emits, and that happens on
        // the main thread. Calling nextPage twice before the first emission therefore hands out
        // the same observable again.
        return _nextPageObservable.observeOn(RxSchedulers.mainThread()).doOnNext(new DefaultConsumer() {
            @Override
            protected void _accept(Object lastPageItems) {
                _nextPageObservable = _getNextPageObservable((List) lastPageItems);
            }
        });
    }

    /**
     * Clearing both fields makes _lazyInit ask the subclass for a new first page, so refresh
     * restarts from the beginning.
     */
    @Override
    public Observable refresh() {
        reset();
        return nextPage();
    }
    
    @Override
    public void reset() {
        _firstPageObservable = null;
        _nextPageObservable = null;
    }
}
