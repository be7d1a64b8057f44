package com.telmezo.data.util;

import io.reactivex.Observable;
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
}
