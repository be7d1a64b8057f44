/*
 * Converts between org.json values and Java models, primitive arrays, lists and maps, with every
 * public method giving null for a null input. The model methods use a JsonEncoder or JsonDecoder
 * per item: the safe pair catches and logs any failure and returns null, while the array pair lets
 * encoder, decoder and JSON exceptions through. The map pair recurses through _toGeneric and
 * _fromGeneric, turning JSONObject into LinkedHashMap and JSONArray into ArrayList and back, with
 * JSONObject.NULL standing for a Java null on the JSON side.
 */
package com.telmezo.data.util;

import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class JsonUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger( JsonUtil.class );

    // --------------------------------------------------------------------
    // MODELS
    // --------------------------------------------------------------------

    /**
     * Encodes a model to a JSON string; a null model, or a failure (logged), gives null.
     */
    public static <T> String safeJsonEncode( T object, JsonEncoder<? super T> encoder ) {
        if( object == null ) {
            return null;
        }

        try {
            JSONObject json = encoder.encode( object );
            // An encoder that returns null gives null rather than the text "null".
            return json != null ? json.toString() : null;
        }
        catch( Exception e ) {
            // Only the class name and the error message are logged, not the model's content.
            LOGGER.warn( "Unable to encode " + object.getClass().getSimpleName() + " to JSON: " + e.getMessage() );
            return null;
        }
    }

    /**
     * Decodes a model from a JSON string; a null string, or a failure (logged), gives null.
     */
    public static <T> T safeJsonDecode( String json, JsonDecoder<? extends T> decoder ) {
        if( json == null ) {
            return null;
        }

        try {
            // The text must hold a JSON object: malformed text or a top-level array throws here
            // and, like any decoder failure, ends in the null below.
            return decoder.decode( new JSONObject( json ) );
        }
        catch( Exception e ) {
            LOGGER.warn( "Unable to decode JSON: " + e.getMessage() );
            return null;
        }
    }

    /**
     * Encodes each item with the encoder; a null list gives null.
     */
    public static <T> JSONArray toJSONArray( Collection<? extends T> items, JsonEncoder<T> encoder ) throws JSONException {
        if( items == null ) {
            return null;
        }

        JSONArray array = new JSONArray();
        for( T item: items ) {
            // Unlike safeJsonEncode, an encoder failure is not caught: it stops the whole
            // conversion.
            array.put( encoder.encode( item ) );
        }
        return array;
    }

    /**
     * Decodes each object of the array with the decoder; a null array gives null.
     */
    public static <T> ArrayList<T> fromJSONArray( JSONArray array, JsonDecoder<? extends T> decoder ) throws JSONException {
        if( array == null ) {
            return null;
        }

        ArrayList<T> items = new ArrayList<T>( array.length() );
        for( int i = 0; i < array.length(); i++ ) {
            // getJSONObject throws JSONException for an element that is not an object (a number, a
            // string, JSON null), so one bad element fails the whole array.
            items.add( decoder.decode( array.getJSONObject( i ) ) );
        }
        return items;
    }

    // --------------------------------------------------------------------
    // PLAIN VALUES
    // --------------------------------------------------------------------

    public static JSONArray toJSONArray( Collection<?> items ) {
        return items == null ? null : new JSONArray( items );
    }

    public static JSONArray toJSONArray( String[] items ) {
        if( items == null ) {
            return null;
        }

        JSONArray array = new JSONArray();
        for( String item: items ) {
            array.put( item );
        }
        return array;
    }

    public static JSONArray toJSONArray( int[] items ) {
        if( items == null ) {
            return null;
        }

        JSONArray array = new JSONArray();
        for( int item: items ) {
            array.put( item );
        }
        return array;
    }

    /**
     * Each value is rounded half-up to the given number of decimals: 0.1234567 with 6 gives
     * 0.123457.
     */
    public static JSONArray toJSONArray( double[] items, int decimals ) throws JSONException {
        if( items == null ) {
            return null;
        }

        JSONArray array = new JSONArray();
        for( double item: items ) {
            // BigDecimal.valueOf goes through the double's shortest decimal text, so 1.005 with 2
            // decimals gives 1.01 rather than the 1.00 that the binary value just below 1.005
            // would round to; NaN or an infinite value throws NumberFormatException here.
            array.put( BigDecimal.valueOf( item ).setScale( decimals, RoundingMode.HALF_UP ).doubleValue() );
        }
        return array;
    }

    /**
     * The array's values as they are (JSON null becomes null); a null array gives null.
     */
    @SuppressWarnings( { "rawtypes", "unchecked" } )
    public static List fromJSONArray( JSONArray array ) {
        if( array == null ) {
            return null;
        }

        List items = new ArrayList( array.length() );
        for( int i = 0; i < array.length(); i++ ) {
            // isNull is true for JSONObject.NULL, which is stored as a Java null; other values,
            // nested arrays and objects included, are added unconverted.
            items.add( array.isNull( i ) ? null : array.opt( i ) );
        }
        return items;
    }

    public static String[] toStringArray( JSONArray array ) {
        if( array == null ) {
            return null;
        }

        String[] items = new String[ array.length() ];
        for( int i = 0; i < array.length(); i++ ) {
            // The isNull check yields a Java null where optString would give a string; other
            // values take their string form, so 5 becomes "5".
            items[ i ] = array.isNull( i ) ? null : array.optString( i );
        }
        return items;
    }

    public static int[] toIntArray( JSONArray array ) throws JSONException {
        if( array == null ) {
            return null;
        }

        int[] items = new int[ array.length() ];
        for( int i = 0; i < array.length(); i++ ) {
            // getInt throws JSONException for JSON null or a non-numeric value; a fractional
            // number is cut to its integer part, 2.7 giving 2.
            items[ i ] = array.getInt( i );
        }
        return items;
    }

    public static double[] toDoubleArray( JSONArray array ) throws JSONException {
        if( array == null ) {
            return null;
        }

        double[] items = new double[ array.length() ];
        for( int i = 0; i < array.length(); i++ ) {
            // getDouble throws JSONException for JSON null or a value it can't read as a number.
            items[ i ] = array.getDouble( i );
        }
        return items;
    }

    // --------------------------------------------------------------------
    // MAPS
    // --------------------------------------------------------------------

    /**
     * Each value in its string form; JSON null becomes null. A null object gives null.
     */
    public static HashMap<String, String> toStringHashMap( JSONObject json ) {
        if( json == null ) {
            return null;
        }

        // A LinkedHashMap keeps the entries in the order json.keys() gave them, while callers
        // still see a HashMap.
        HashMap<String, String> map = new LinkedHashMap<String, String>();
        Iterator<String> keys = json.keys();
        while( keys.hasNext() ) {
            String key = keys.next();
            map.put( key, json.isNull( key ) ? null : json.optString( key ) );
        }
        return map;
    }

    public static JSONObject fromStringHashMap( Map<String, String> map ) throws JSONException {
        // Each value is a string or null, so _fromGeneric puts strings as they are and null as
        // JSONObject.NULL.
        return fromGenericHashMap( map );
    }

    /**
     * Nested objects and arrays become maps and lists; JSON null becomes null.
     */
    public static HashMap<String, Object> toGenericHashMap( JSONObject json ) {
        if( json == null ) {
            return null;
        }

        HashMap<String, Object> map = new LinkedHashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while( keys.hasNext() ) {
            String key = keys.next();
            // opt returns the raw value, which _toGeneric converts recursively.
            map.put( key, _toGeneric( json.opt( key ) ) );
        }
        return map;
    }

    /**
     * Maps and collections inside become JSON objects and arrays; a null map gives null.
     */
    public static JSONObject fromGenericHashMap( Map<?, ?> map ) throws JSONException {
        if( map == null ) {
            return null;
        }

        JSONObject json = new JSONObject();
        for( Map.Entry<?, ?> entry: map.entrySet() ) {
            // String.valueOf lets non-string keys through: an Integer key 3 becomes "3", a null
            // key "null".
            json.put( String.valueOf( entry.getKey() ), _fromGeneric( entry.getValue() ) );
        }
        return json;
    }

    private static Object _toGeneric( Object value ) {
        if( value instanceof JSONObject ) {
            return toGenericHashMap( (JSONObject) value );
        }
        if( value instanceof JSONArray ) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<Object>( array.length() );
            for( int i = 0; i < array.length(); i++ ) {
                list.add( _toGeneric( array.opt( i ) ) );
            }
            return list;
        }
        // Strings, numbers and booleans come back unchanged.
        return value == JSONObject.NULL ? null : value;
    }

    private static Object _fromGeneric( Object value ) throws JSONException {
        if( value == null ) {
            // JSONObject.put with a null value removes the key, so null is written as
            // JSONObject.NULL to keep it.
            return JSONObject.NULL;
        }
        if( value instanceof Map ) {
            return fromGenericHashMap( (Map<?, ?>) value );
        }
        if( value instanceof Collection ) {
            JSONArray array = new JSONArray();
            for( Object item: (Collection<?>) value ) {
                // Each element is converted recursively, so a list of maps becomes an array of
                // objects.
                array.put( _fromGeneric( item ) );
            }
            return array;
        }
        // Any other value goes to put unchanged; a NaN or infinite Double makes put throw
        // JSONException.
        return value;
    }
}
