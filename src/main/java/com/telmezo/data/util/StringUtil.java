package com.telmezo.data.util;

import android.text.TextUtils;

import java.util.Collection;

public abstract class StringUtil {

    /**
     * True for null and for strings made only of whitespace.
     */
    public static boolean isEmpty( CharSequence str ) {
        return str == null || getTrimmedLength( str ) == 0;
    }

    /**
     * The length once leading and trailing whitespace (chars up to ' ') are left out.
     */
    public static int getTrimmedLength( CharSequence str ) {
        return TextUtils.getTrimmedLength( str );
    }

    /**
     * The settings store some values obfuscated. This project decodes none of them: the stored
     * value is handed on as it is.
     */
    public static String deobfuscate( String value ) {
        return value;
    }

    /**
     * Joins the items' string forms with the separator; {"a","b"} and ", " give "a, b". A null or
     * empty input gives "".
     */
    public static String implode( Object[] array, String separator ) {
        if( array == null ) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        for( int i = 0; i < array.length; i++ ) {
            if( i > 0 ) {
                result.append( separator );
            }
            result.append( array[ i ] );
        }
        return result.toString();
    }

    public static String implode( Collection<?> items, String separator ) {
        return items == null ? "" : implode( items.toArray(), separator );
    }

    public static String implode( int[] array, String separator ) {
        if( array == null ) {
            return "";
        }

        Object[] boxed = new Object[ array.length ];
        for( int i = 0; i < array.length; i++ ) {
            boxed[ i ] = array[ i ];
        }
        return implode( boxed, separator );
    }
}
