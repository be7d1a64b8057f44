/*
 * Abstract pager over paged API responses. The subclass supplies the first-page observable, and
 * every later page is fetched from the next URL carried by the previous response. Each emission is
 * an ApiPager: nextPage records the following request from it, then maps it to just its items for
 * the caller. A null first-page observable means paging has not started. After that, a null
 * next-page observable means no more pages.
 */
package com.telmezo.data.pager;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.api.ApiResponsePagerParser;
import com.telmezo.data.models.ApiPager;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public abstract class UrlPager<T, E> implements Pager {

    private Observable _firstPageObservable = null;
    private Observable _nextPageObservable = null;
    
    private final ApiClient _api;
    private final ApiResponseJsonParser _contentParser;
    private final Function _contentMapper;

    public UrlPager(ApiClient api, ApiResponseJsonParser contentParser, Function contentMapper) {
        _api = api;
        _contentParser = contentParser;
        _contentMapper= contentMapper;
        
        reset();
    }
    
    private void _lazyInit() {
        if (_firstPageObservable != null) {
            return;
        }
        
        // Initialize the observables
        _firstPageObservable = _getFirstPageObservable();
        // The first page is also the first "next" page, so the opening nextPage call returns it.
        _nextPageObservable = _firstPageObservable;
    }
    
    protected abstract Observable _getFirstPageObservable();

    /**
     * Returns null, which ends paging, when there is no next URL or when the client or content
     * parser is absent. Otherwise it sends a GET to that URL and wraps the content parser in a
     * pager parser, so the result is again an ApiPager.
     */
    protected Observable _getNextPageObservable(ApiPager apiPager) {
        if (apiPager.getNextUrl() == null || _api == null || _contentParser == null) {
            return null;
        }
        
        // Make the request
        Observable observable = _api.request(new ApiClient.RequestBuilder()
                .get()
                .route(apiPager.getNextUrl())
                .parser(new ApiResponsePagerParser(_contentParser)));
        
        // Apply the response mapper
        if (_contentMapper != null) {
            // Only pages built here are mapped, not the subclass's first page. The mapper's output
            // must still be an ApiPager, because nextPage casts each emission to one.
            observable = observable.map(_contentMapper);
        }
        
        return observable;
    }

    @Override
    public boolean hasNextPage() {
        return _firstPageObservable == null || _nextPageObservable != null;
    }

    @Override
    public Observable nextPage() {
        _lazyInit();
        
        if (!hasNextPage()) {
            return null;
        }
        
        // doOnNext runs before the map, so the next request is set from the full ApiPager before
        // the caller receives only its items.
        return _nextPageObservable.observeOn(RxSchedulers.mainThread()).doOnNext(new DefaultConsumer() {
            @Override
            protected void _accept(Object apiPager) {
                _nextPageObservable = _getNextPageObservable((ApiPager) apiPager);
            }
        }).map(page -> {
            return ((ApiPager) page).getItems();
        });
    }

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
