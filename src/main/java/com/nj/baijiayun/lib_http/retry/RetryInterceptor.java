/*
 * Sends the request once, then sends it again through the same chain for as long as the state
 * object allows. Each extra try is counted, and the last response is returned.
 */
package com.nj.baijiayun.lib_http.retry;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request again while its reply is unsuccessful, at most the given number of extra times.
 */
public class RetryInterceptor implements Interceptor {
    private final int maxRetries;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RetryState state = new RetryState(request, maxRetries);
        state.setResponse(chain.proceed(request));
        while (state.shouldRetry()) {
            state.attempts++;
            // The previous response is closed before the next send so its body and connection are
            // released; only the final response reaches the caller.
            state.response.close();
            state.setResponse(chain.proceed(state.request));
        }
        return state.response;
    }
}
