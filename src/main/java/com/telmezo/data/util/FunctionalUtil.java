package com.telmezo.data.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class FunctionalUtil {

    public interface ObjectMapper<T, R> {
        R getValue( T item );
    }

    /**
     * A new list with the mapper's value for each item, in order. Items mapped to null are left
     * out. A null collection gives an empty list.
     */
    public static <T, R> List<R> map( Collection<? extends T> items, ObjectMapper<? super T, ? extends R> mapper ) {
        List<R> result = new ArrayList<R>();

        if( items == null ) {
            return result;
        }

        for( T item: items ) {
            R value = mapper.getValue( item );
            if( value != null ) {
                result.add( value );
            }
        }

        return result;
    }
}
