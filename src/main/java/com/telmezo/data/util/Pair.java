/*
 * Holds two values compared part by part, so a pair can serve as a map key or set member wherever
 * both parts do.
 */
package com.telmezo.data.util;

/**
 * Two values held together; equal when both parts are equal.
 */
public class Pair<F, S> {

    public final F first;
    public final S second;

    public Pair( F first, S second ) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals( Object o ) {
        // instanceof also accepts Pairs of other type arguments and rejects null; only the parts
        // decide equality.
        if( !( o instanceof Pair ) ) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) o;
        return ObjectUtil.safeEquals( first, other.first ) && ObjectUtil.safeEquals( second, other.second );
    }

    @Override
    public int hashCode() {
        // XOR of the parts' hashes, with null counting as 0; equal pairs hash alike, and swapped
        // parts (a, b) and (b, a) give the same hash.
        return ( first == null ? 0 : first.hashCode() ) ^ ( second == null ? 0 : second.hashCode() );
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}
