/*
 * Tests ApiRedirectStrategy and ApiResponseRedirectParser on a hand-built 302 response that
 * carries a lower-case location header. By default a request follows the redirect and yields a new
 * request for the header's target. A request with PARAM_DO_NOT_FOLLOW set is not redirected and
 * gets null. The parser reads the Location header from a header array.
 */
package com.telmezo.lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telmezo.android.http.Header;
import com.telmezo.android.http.HttpResponse;
import com.telmezo.android.http.HttpVersion;
import com.telmezo.android.http.client.methods.HttpGet;
import com.telmezo.android.http.message.BasicHeader;
import com.telmezo.android.http.message.BasicHttpResponse;
import com.telmezo.android.http.protocol.BasicHttpContext;
import com.telmezo.lib.api.parser.ApiResponseRedirectParser;

import org.junit.Test;

/** The old client's redirect rules, on Apache HttpClient 4 relocated to com.telmezo.android.http. */
public class ApiRedirectStrategyTest {

    @Test
    public void redirectIsFollowedUnlessTheRequestSaysNot() throws Exception {
        HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 302, "Found");
        // The header name is lower case, so the strategy and the parser must match it regardless
        // of case.
        response.addHeader("location", "http://127.0.0.1/next");
        ApiRedirectStrategy strategy = new ApiRedirectStrategy();

        HttpGet follow = new HttpGet("http://127.0.0.1/start");
        assertTrue(strategy.isRedirected(follow, response, new BasicHttpContext()));
        // getRedirect builds a new request whose URI is exactly the location value.
        assertEquals("http://127.0.0.1/next", strategy.getRedirect(follow, response, new BasicHttpContext()).getURI().toString());

        HttpGet stay = new HttpGet("http://127.0.0.1/start");
        // The flag is set on this request's own params, so follow is unaffected.
        stay.getParams().setBooleanParameter(ApiRedirectStrategy.PARAM_DO_NOT_FOLLOW, true);
        assertFalse(strategy.isRedirected(stay, response, new BasicHttpContext()));
        // For a request told not to follow, getRedirect returns null rather than throwing.
        assertNull(strategy.getRedirect(stay, response, new BasicHttpContext()));

        // The parser hands back the first Location header, whatever its case, and null without one.
        ApiResponseRedirectParser parser = new ApiResponseRedirectParser();
        assertEquals("http://127.0.0.1/next", parser.parse(response.getAllHeaders(), ""));
        assertNull(parser.parse(new Header[] { new BasicHeader("Content-Type", "text/html") }, ""));
        // A null header array gives null rather than an exception.
        assertNull(parser.parse(null, ""));
    }
}
