package com.telmezo.data.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs each request's method and URL, and its response status and time. Headers and bodies, which
 * carry tokens and passwords, are left out.
 */
public class LoggingInterceptor implements Interceptor {

    private static final Logger LOGGER = LoggerFactory.getLogger(LoggingInterceptor.class);

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        final long start = System.nanoTime();
        LOGGER.debug("--> {} {}", request.method(), request.url());

        try {
            Response response = chain.proceed(request);
            LOGGER.debug("<-- {} {} {} ({} ms)", response.code(), request.method(), request.url(),
                (System.nanoTime() - start) / 1000000);
            return response;
        } catch (IOException e) {
            LOGGER.debug("<-- {} {} failed: {}", request.method(), request.url(), e.getMessage());
            throw e;
        }
    }
}
