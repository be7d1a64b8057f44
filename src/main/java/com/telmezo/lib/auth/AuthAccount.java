package com.telmezo.lib.auth;

import com.telmezo.lib.util.Base64Util;
import com.telmezo.lib.util.MD5Util;

import java.security.SecureRandom;
import java.util.Locale;

/**
 * Holds login credentials. The digest carries the password only inside an MD5 hash, mixed with a
 * random number and a timestamp.
 */
public class AuthAccount {
	
	/**
	 * Random source for digest numbers.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	
	/**
	 * Account identity.
	 */
	private final String _identity;
	
	/**
	 * Account password.
	 */
	private final String _password;
	
	/**
	 * Get a new instance.
	 * 
	 * @param identity The account identity.
	 * @param password The account password.
	 */
	public AuthAccount(String identity, String password) {
		if (identity == null || password == null) {
			throw new IllegalArgumentException("Account identity or password cannot be null");
		}
		
		// The identity is lowercased using the device locale, so both the digest and equals ignore
		// case in the identity. Results can vary with the locale.
		_identity = identity.toLowerCase(Locale.getDefault());
		_password = password;
	}
	
	/**
	 * Generate the digest to be used for the account validation. The digest
	 * is made of the following parts.
	 * 
	 * 	number:base64({identity}):timestamp:md5(number:base64({identity}):md5({password}):timestamp)
	 * 
	 * @return The digest.
	 */
	public String generateDigest() {
		// Generate a random number and a timestamp
		long number = RANDOM.nextInt(Integer.MAX_VALUE - 1);
        // Seconds, not milliseconds: for example, 1400000000123 ms becomes 1400000000.
        long timestamp = System.currentTimeMillis() / 1000;
        
        return _generateDigest(number, timestamp);
	}
	
	/**
	 * Check if two AuthAccount objects have the same data.
	 * 
	 * @param obj The object to be compared.
	 * @return True if objects are equals. Otherwise false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AuthAccount == false) {
            return false;
        }
        
        // Compares the lowercased identity and the raw password.
        return ((AuthAccount)obj)._identity.equals(this._identity) && 
        	   ((AuthAccount)obj)._password.equals(this._password);
	}
	
	/**
	 * Generate the digest.
	 * 
	 * @param number The number to be used.
	 * @param timestamp The timestamp to be used.
	 * @return The digest.
	 */
	protected String _generateDigest(long number, long timestamp) {
		final String identity = Base64Util.encode(_identity);
		final String password = MD5Util.generateHash(_password);
		
		// For number 42 and timestamp 1400000000 this hashes "42:{base64 identity}:{md5
		// password}:1400000000".
		String finalDigest = number + ":" + identity + ":" + password + ":" + timestamp;
		finalDigest = MD5Util.generateHash(finalDigest);
		
		// Number, identity and timestamp are repeated in clear so the receiver can rebuild the
		// hash. The password hash itself never appears in the result.
		finalDigest = number + ":" + identity + ":" + timestamp + ":" + finalDigest;
		
		return finalDigest;
	}
	
}
