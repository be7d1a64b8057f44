package com.telmezo.lib.auth;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.lib.util.MD5Util;

import java.io.Serializable;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A key and secret pair. It is Serializable with a fixed serialVersionUID, so changing its fields
 * affects reading instances that were already serialized.
 */
public class AuthKey implements Serializable {

	/**
	 * SerialVersionUID.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Random source for digest numbers.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	
    /**
     * Api JSON parser.
     */
    public static final ApiResponseJsonParser<AuthKey> PARSER = new ApiResponseJsonParser<AuthKey>() {
        @Override
        public AuthKey parse(JSONObject object) { 
            // Yields null, not an exception, when the JSON is null or lacks a usable key or
            // secret.
            return AuthKey.createFromJson(object);
        }
	};
	
	/**
	 * Auth key.
	 */
	private final int _key;
	
	/**
	 * Auth secret.
	 */
	private final String _secret;
	
	/**
	 * Get a new instance.
	 * 
	 * @param key The auth key.
	 * @param secret The secret.
	 */
	public AuthKey(int key, String secret) {
		// A null secret is rejected here so that generateDigest and equals can use it without null
		// checks.
		if (secret == null) {
			throw new IllegalArgumentException("Auth secret cannot be null");
		}
		
		_key = key;
		_secret = secret;
	}
	
	/**
	 * Get the key.
	 * 
	 * @return The key.
	 */
	public int getKey() {
		return _key;
	}
	
	/**
	 * Get the secret.
	 * 
	 * @return The secret.
	 */
	public String getSecret() {
		return _secret;
	}
	
	/**
	 * Generate the digest to be used for the auth key validation. The digest
	 * is made of the following parts.
	 * 
	 * 	number:key:timestamp:md5(number:key:secret:timestamp) 
	 * 
	 * @return The digest.
	 */
	public String generateDigest() {
		// Generate a random number and a timestamp
		long number = RANDOM.nextInt(Integer.MAX_VALUE - 1);
        // RANDOM.nextInt gives 0 to 2147483645. The timestamp is in seconds, for example
        // 1400000000123 ms becomes 1400000000.
        long timestamp = System.currentTimeMillis() / 1000;
		
        // The secret goes only into the hashed string. With number 42, key 7 and timestamp
        // 1400000000 the output is "42:7:1400000000:{md5 of 42:7:secret:1400000000}".
        String finalDigest = number + ":" + _key + ":" + _secret + ":" + timestamp;
		finalDigest = MD5Util.generateHash(finalDigest);
		
		finalDigest = number + ":" + _key + ":" + timestamp + ":" + finalDigest;
		
		return finalDigest;
	}
	
	/**
	 * Check if two AuthKey objects have the same data.
	 * 
	 * @param obj The object to be compared.
	 * @return True if objects are equals. Otherwise false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AuthKey == false) {
            return false;
        }
        
        // Equal only when both the numeric key and the secret match.
        return ((AuthKey)obj)._key == this._key && 
        	   ((AuthKey)obj)._secret.equals(this._secret);
	}
	
	/**
	 * Create an instance from a JSON object.
	 * 
	 * @param json The JSON object to be parsed.
	 * @return A new instance. Null in case of errors.
	 */
	public static AuthKey createFromJson(JSONObject json) {
		AuthKey key = null;
		
		if (json != null) {
			try {
				// getInt and getString throw JSONException when a field is missing or of the wrong
				// type. That is caught below and turned into a null result.
				key = new AuthKey(json.getInt("key"), json.getString("secret"));
			} catch (JSONException exception) {
		        Logger logger = LoggerFactory.getLogger(AuthKey.class);
		        logger.error("Unable to parse AuthKey JSON: " + exception.getMessage(), exception);
			}
		}
		
		return key;
	}
	
}
