package com.telmezo.data.util;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.api.ApiResponsePagerParser;
import com.telmezo.data.models.ApiPager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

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
     * Follows the pages from firstPage through their next URLs, requesting each with api and
     * parser, until a page has none; then emits one ApiPager holding every item in order, with no
     * next URL. Each subscription gathers its own list.
     */
    public static Observable<ApiPager> navigatePager(final Observable<ApiPager> firstPage, final ApiClient api, final ApiResponseJsonParser parser) {
        return Observable.defer(() -> {
            final List items = new ArrayList();

            return firstPage.flatMap(new Function<ApiPager, ObservableSource<ApiPager>>() {
                @Override
                public ObservableSource<ApiPager> apply(ApiPager page) {
                    items.addAll(page.getItems());

                    if (page.getNextUrl() == null) {
                        return Observable.just(new ApiPager().setItems(items));
                    }

                    Observable<ApiPager> next = api.request(new ApiClient.RequestBuilder()
                        .get()
                        .route(page.getNextUrl())
                        .parser(new ApiResponsePagerParser(parser)));

                    return next.flatMap(this);
                }
            });
        });
    }
}
