package com.telmezo.data.util;

public abstract class SqlUtil {

    /**
     * "AND column IN (?,?)" with one placeholder per value, to join after a condition; "" when
     * there are no values. generateSqlInParameters gives the matching arguments.
     */
    public static String generateSqlInCondition( String column, String operator, Object[] values ) {
        if( values == null || values.length == 0 ) {
            return "";
        }

        StringBuilder sql = new StringBuilder( " " ).append( operator ).append( ' ' ).append( column ).append( " IN (" );
        for( int i = 0; i < values.length; i++ ) {
            sql.append( i == 0 ? "?" : ",?" );
        }
        return sql.append( ")" ).toString();
    }

    /**
     * The values' string forms (an enum's name), in order; none for null.
     */
    public static String[] generateSqlInParameters( Object[] values ) {
        if( values == null ) {
            return new String[0];
        }

        String[] parameters = new String[ values.length ];
        for( int i = 0; i < values.length; i++ ) {
            parameters[ i ] = values[ i ] instanceof Enum ? ( (Enum<?>) values[ i ] ).name() : String.valueOf( values[ i ] );
        }
        return parameters;
    }
}
