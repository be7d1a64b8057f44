package com.telmezo.data.util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ObjectUtil {

    /**
     * True when both are null or a.equals(b).
     */
    public static <T> boolean safeEquals( T a, T b ) {
        return a == null ? b == null : a.equals( b );
    }

    /**
     * Builds a map from alternating keys and values: map("a", 1, "b", 2). Insertion order is kept.
     */
    public static HashMap<String, Object> map( Object... keysAndValues ) {
        HashMap<String, Object> map = new LinkedHashMap<String, Object>();

        for( int i = 0; i + 1 < keysAndValues.length; i += 2 ) {
            map.put( String.valueOf( keysAndValues[ i ] ), keysAndValues[ i + 1 ] );
        }

        return map;
    }

    /**
     * Like map(), with every value turned into its string form; a null value stays null.
     */
    public static HashMap<String, String> mapStrings( Object... keysAndValues ) {
        HashMap<String, String> map = new LinkedHashMap<String, String>();

        for( int i = 0; i + 1 < keysAndValues.length; i += 2 ) {
            Object value = keysAndValues[ i + 1 ];
            map.put( String.valueOf( keysAndValues[ i ] ), value != null ? value.toString() : null );
        }

        return map;
    }

    /**
     * A new map holding the entries of every given map, in order; later maps win on equal keys.
     * Null maps are skipped.
     */
    @SafeVarargs
    public static <K, V> HashMap<K, V> merge( Map<K, V>... maps ) {
        HashMap<K, V> merged = new LinkedHashMap<K, V>();

        for( Map<K, V> map: maps ) {
            if( map != null ) {
                merged.putAll( map );
            }
        }

        return merged;
    }
}
