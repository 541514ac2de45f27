/*
 * Implemented per client; the request onRequest returns is the one that is sent, and the response
 * onResponse returns is the one handed back.
 */
package com.nj.baijiayun.lib_http.config;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Hook around every request of a client: may rewrite the request before it is sent and check the
 * response before it is handed back.
 */
public interface HttpHandler {
    Request onRequest(Request request, Interceptor.Chain chain);

    /**
     * An IOException thrown here fails the call.
     */
    Response onResponse(Response response, Interceptor.Chain chain) throws IOException;
}
