package com.nj.baijiayun.lib_http.retry;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;

public class RetryStateTest {
    private static Response reply(Request request, int code) {
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message("m").build();
    }

    @Test
    public void retriesOnlyFailedRepliesBelowTheLimit() {
        Request request = new Request.Builder().url("http://127.0.0.1/").build();
        RetryState state = new RetryState(request, 2);
        assertFalse(state.shouldRetry());
        state.setResponse(reply(request, 500));
        assertTrue(state.shouldRetry());
        state.attempts = 2;
        assertFalse(state.shouldRetry());
        state.attempts = 0;
        state.setResponse(reply(request, 200));
        assertFalse(state.shouldRetry());
    }
}
