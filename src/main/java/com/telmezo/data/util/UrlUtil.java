package com.telmezo.data.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public abstract class UrlUtil {

    /**
     * Fills the url's ":name:" placeholders from params and appends the other params as a query
     * string, all URL-encoded: ("/v2/users/:user_id:/shows", {user_id=5, limit=10}) gives
     * "/v2/users/5/shows?limit=10". A query already in the url is extended with "&". Params with
     * a null value are left out; a null url gives null.
     */
    public static String buildUrl( String url, Map<String, ?> params ) {
        if( url == null || params == null || params.isEmpty() ) {
            return url;
        }

        StringBuilder query = new StringBuilder();

        for( Map.Entry<String, ?> param: params.entrySet() ) {
            if( param.getKey() == null || param.getValue() == null ) {
                continue;
            }

            String value = param.getValue().toString();
            String placeholder = ":" + param.getKey() + ":";

            if( url.contains( placeholder ) ) {
                url = url.replace( placeholder, encode( value ).replace( "+", "%20" ) );
            }
            else {
                query.append( query.length() > 0 ? "&" : "" )
                     .append( encode( param.getKey() ) )
                     .append( '=' )
                     .append( encode( value ) );
            }
        }

        if( query.length() == 0 ) {
            return url;
        }

        // A fragment, when present, stays at the end
        int hash = url.indexOf( '#' );
        String fragment = hash != -1 ? url.substring( hash ) : "";
        String base = hash != -1 ? url.substring( 0, hash ) : url;

        String separator = !base.contains( "?" ) ? "?" : ( base.endsWith( "?" ) || base.endsWith( "&" ) ? "" : "&" );
        return base + separator + query + fragment;
    }

    private static String encode( String value ) {
        try {
            return URLEncoder.encode( value, "UTF-8" );
        }
        catch( UnsupportedEncodingException e ) {
            throw new IllegalStateException( e );
        }
    }
}
