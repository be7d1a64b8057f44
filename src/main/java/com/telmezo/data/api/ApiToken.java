/*
 * Holds an access token plus optional expiry, token type, scope and refresh token. The constructor
 * fixes the access token, chained setters fill in the rest, and toNewModel copies everything into
 * an ApiTokenModel. Equality and hashing use the access token alone.
 */
package com.telmezo.data.api;

import com.telmezo.data.models.ApiTokenModel;
import com.telmezo.data.util.ObjectUtil;

import java.io.Serializable;

public class ApiToken implements Serializable {

	// Serialization
    static final long serialVersionUID = 1L;
	
    // Fields
	private final String _accessToken;
    /**
     * These fields stay at 0 or null until their setters run. Each setter returns this, so a token
     * can be built in one expression.
     */
    private long _expiresIn;
    private String _tokenType;
    private String _scope;
    private String _refreshToken;
    
    // Constructor
    public ApiToken(String accessToken) {
    	_accessToken = accessToken;
    }
    
    // Read access
    public String getAccessToken() {
		return _accessToken;
	}

	public long getExpiresIn() {
		return _expiresIn;
	}
	
	public String getRefreshToken() {
		return _refreshToken;
	}
	
	public String getScope() {
		return _scope;
	}
	
	public String getTokenType() {
		return _tokenType;
	}

	// Write access
	public ApiToken setExpiresIn(long expiresIn) {
		_expiresIn = expiresIn;
		
		return this;
	}
	
	public ApiToken setRefreshToken(String refreshToken) {
		_refreshToken = refreshToken;
		
		return this;
	}
	
	public ApiToken setScope(String scope) {
		_scope = scope;
		
		return this;
	}
	
	public ApiToken setTokenType(String tokenType) {
		_tokenType = tokenType;
		
		return this;
	}

	// Convert
	public ApiTokenModel toNewModel() {
		// The argument order must match the ApiTokenModel constructor: access token, expires-in,
		// token type, scope, refresh token.
		return new ApiTokenModel(
			_accessToken,
			_expiresIn,
			_tokenType,
			_scope,
			_refreshToken
		);
	}
	
	@Override
    public boolean equals(Object o) {
        // Only the access token counts, so two tokens with the same access token but different
        // scopes or refresh tokens are equal.
        return (o instanceof ApiToken) && ObjectUtil.safeEquals(_accessToken, ((ApiToken)o)._accessToken);
    }

	@Override
    public int hashCode() {
        // A null access token hashes to 0, which keeps hashCode consistent with equals for tokens
        // built with null.
        return _accessToken == null ? 0 : _accessToken.hashCode();
    }
}
