/*
 * Lets a single request turn off redirect following while every other request keeps the default
 * behaviour. Callers put PARAM_DO_NOT_FOLLOW set to true in the request's params. When the flag is
 * absent or false, both methods delegate to a DefaultRedirectStrategy.
 */
package com.telmezo.lib.api;

import com.telmezo.android.http.HttpRequest;
import com.telmezo.android.http.HttpResponse;
import com.telmezo.android.http.ProtocolException;
import com.telmezo.android.http.client.RedirectStrategy;
import com.telmezo.android.http.client.methods.HttpUriRequest;
import com.telmezo.android.http.impl.client.DefaultRedirectStrategy;
import com.telmezo.android.http.protocol.HttpContext;

/**
 * API redirect strategy.
 */
public class ApiRedirectStrategy implements RedirectStrategy {

    /**
     * Param to set in order to do not follow redirects.
     */
    public static final String PARAM_DO_NOT_FOLLOW = ApiRedirectStrategy.class.getCanonicalName() + ".DoNotFollow";

    /**
     * The one default strategy, kept for delegation.
     */
    private final DefaultRedirectStrategy _defaultStrategy = new DefaultRedirectStrategy();

    @Override
    public boolean isRedirected(HttpRequest request, HttpResponse response, HttpContext context) throws ProtocolException {
        // If the flag is set, the response is reported as not redirected, so the caller gets the
        // 3xx response itself.
        return request.getParams().getBooleanParameter(PARAM_DO_NOT_FOLLOW, false) ? false : _defaultStrategy.isRedirected(request, response, context);
    }

    @Override
    public HttpUriRequest getRedirect(HttpRequest request, HttpResponse response, HttpContext context) throws ProtocolException {
        // If the flag is set, null is returned and no redirect request is built.
        return request.getParams().getBooleanParameter(PARAM_DO_NOT_FOLLOW, false) ? null : _defaultStrategy.getRedirect(request, response, context);
    }
}
