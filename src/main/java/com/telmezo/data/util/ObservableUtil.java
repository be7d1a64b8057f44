package com.telmezo.data.util;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.api.ApiResponsePagerParser;
import com.telmezo.data.models.ApiPager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;

public abstract class ObservableUtil {

    /**
     * Pairs the two sources' emissions in order and emits, for each pair, one new list with the
     * first list's items followed by the second's.
     */
    public static <T> Observable<List<T>> zipLists( Observable<? extends List<? extends T>> first, Observable<? extends List<? extends T>> second ) {
        return Observable.zip( first, second, new BiFunction<List<? extends T>, List<? extends T>, List<T>>() {
            @Override
            public List<T> apply( List<? extends T> left, List<? extends T> right ) {
                List<T> joined = new ArrayList<T>( left.size() + right.size() );
                joined.addAll( left );
                joined.addAll( right );
                return joined;
            }
        });
    }

    /**
     * Follows the first page's next URLs with the same parser, and emits one pager holding every
     * page's items (and no next URL).
     */
    public static Observable<ApiPager> navigatePager(Observable<ApiPager> firstPage, final ApiClient api, final ApiResponseJsonParser parser) {
        return firstPage.flatMap(new Function<ApiPager, ObservableSource<ApiPager>>() {
            @Override
            public ObservableSource<ApiPager> apply(ApiPager pager) {
                return _followPages(pager, api, parser);
            }
        });
    }

    private static Observable<ApiPager> _followPages(final ApiPager pager, final ApiClient api, final ApiResponseJsonParser parser) {
        if (pager.getNextUrl() == null) {
            return Observable.just(pager);
        }

        Observable<ApiPager> next = api.request(new ApiClient.RequestBuilder()
            .get()
            .route(pager.getNextUrl())
            .parser(new ApiResponsePagerParser(parser)));

        return next.flatMap(new Function<ApiPager, ObservableSource<ApiPager>>() {
            @Override
            public ObservableSource<ApiPager> apply(ApiPager page) {
                List items = new ArrayList(pager.getItems());
                items.addAll(page.getItems());
                return _followPages(pager.setItems(items).setNextUrl(page.getNextUrl()), api, parser);
            }
        });
    }
}
