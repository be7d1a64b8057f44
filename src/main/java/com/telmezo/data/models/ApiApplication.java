/*
 * Immutable holder for an API client's id and secret, both fixed at construction.
 */
package com.telmezo.data.models;

public class ApiApplication {
    private final String _clientId;
    private final String _clientSecret;

    public ApiApplication(String clientId, String clientSecret) {
        _clientId = clientId;
        _clientSecret = clientSecret;
    }

    public String getClientId() {
        return _clientId;
    }

    public String getClientSecret() {
        return _clientSecret;
    }
}
