/*
 * Subclasses must name a base URL and a converter factory; every other setting has a default here:
 * no handler, no extra interceptors, debug off, no retries and 15-second timeouts.
 */
package com.nj.baijiayun.lib_http.config;

import okhttp3.Interceptor;
import retrofit2.Converter;

/**
 * What one HTTP client is built from: base URL, converter, request hook, extra interceptors,
 * retries and timeouts (ms). Subclasses override what they change.
 */
public abstract class BaseHttpConfig {
    /**
     * 15 * 1000 = 15000 ms, the one default shared by the read, connect and write timeouts.
     */
    private static final long DEFAULT_TIMEOUT = 15 * 1000;

    public abstract String getBaseUrl();

    public abstract Converter.Factory getConverterFactory();

    /**
     * A null return means the client gets no request/response hook.
     */
    public HttpHandler getHandler() {
        return null;
    }

    /**
     * An empty array rather than null, so callers can loop over it without a check.
     */
    public Interceptor[] getInterceptors() {
        return new Interceptor[0];
    }

    public boolean isDebug() {
        return false;
    }

    /** How many times a failed request is sent again. */
    public int getRetryCount() {
        return 0;
    }

    public long getReadTimeout() {
        return DEFAULT_TIMEOUT;
    }

    public long getConnectTimeout() {
        return DEFAULT_TIMEOUT;
    }

    public long getWriteTimeout() {
        return DEFAULT_TIMEOUT;
    }
}
