/*
 * Holds one request's retry progress; callers store the latest response and update attempts, and
 * shouldRetry reads both.
 */
package com.nj.baijiayun.lib_http.retry;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 封装了重试信息。
 *
 */
public class RetryState {
    private int maxRetries;
    public volatile int attempts = 0;

    public Request request;

    public Response response;

    public RetryState(Request request, int maxRetries) {
        this.request = request;
        this.maxRetries = maxRetries;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public boolean isResponseSuccessful() {
        return response != null && response.isSuccessful();
    }

    private boolean isRetryableFailure(Response response) {
        // A null response counts as not retryable, so retries happen only after an actual
        // unsuccessful reply.
        return !isResponseSuccessful() && response != null && !response.isSuccessful();
    }

    public boolean shouldRetry() {
        // With maxRetries 3, attempts 0 to 2 allow a retry and 3 stops.
        return isRetryableFailure(response) && attempts < maxRetries;
    }
}
