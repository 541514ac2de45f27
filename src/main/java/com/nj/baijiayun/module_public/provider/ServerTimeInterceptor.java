/*
 * OkHttp interceptor that times each call and uses the response's Date header to set the server
 * time through ServerTimeHelper. The Date header is used only when the call was quicker than every
 * earlier call that synced.
 */
package com.nj.baijiayun.module_public.provider;

import android.text.TextUtils;

import com.nj.baijiayun.module_public.helper.ServerTimeHelper;

import java.io.IOException;
import java.util.Date;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.HttpDate;

public class ServerTimeInterceptor implements Interceptor {
    /**
     * Starts at Long.MAX_VALUE, so the first response with a parseable Date always syncs. It holds
     * nanoseconds.
     */
    long minLatency = Long.MAX_VALUE;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long startNanos = System.nanoTime();
        Response response = chain.proceed(request);
        // The difference is in nanoseconds and is passed on as tookNanos.
        long tookMs = System.nanoTime() - startNanos;
        syncTimeFromHeaders(tookMs, response.headers());

        return response;
    }

    // Only the Date header of the fastest response seen so far is used to sync the server time
    private void syncTimeFromHeaders(long tookNanos, Headers headers) {
        if (headers == null) return;
        if (tookNanos >= minLatency) return;

        String date = headers.get("Date");
        if (TextUtils.isEmpty(date)) return;

        Date serverTime = HttpDate.parse(date);
        if (serverTime == null) return;

        ServerTimeHelper.getInstance().syncServerTime(serverTime.getTime());

        // Updated only after a successful sync. For example, after an 80 ms sync, a 120 ms
        // response is skipped and a 50 ms one syncs.
        minLatency = tookNanos;
    }
}
