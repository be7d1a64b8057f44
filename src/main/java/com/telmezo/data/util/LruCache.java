package com.telmezo.data.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of at most maxSize entries, kept from least to most recently used; the least recently
 * used entry goes first when it overflows.
 */
public class LruCache<K, V> {

    private final LinkedHashMap<K, V> _map;

    public LruCache( int maxSize ) {
        this( null, maxSize );
    }

    /**
     * Starts from the given entries (taken in their order, oldest first); a null map starts empty.
     */
    public LruCache( Map<? extends K, ? extends V> entries, final int maxSize ) {
        _map = new LinkedHashMap<K, V>( 16, 0.75f, true ) {
            @Override
            protected boolean removeEldestEntry( Map.Entry<K, V> eldest ) {
                return size() > maxSize;
            }
        };

        if( entries != null ) {
            _map.putAll( entries );
        }
    }

    public synchronized int size() {
        return _map.size();
    }

    /**
     * A copy of the entries, least recently used first.
     */
    public synchronized LinkedHashMap<K, V> snapshot() {
        return new LinkedHashMap<K, V>( _map );
    }
}
