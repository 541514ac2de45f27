/*
 * Rewrites each outgoing request, building it from chain.request(). It adds a Bearer Authorization
 * header from the session token, a default page limit, and a DeviceType header. Login URLs get
 * extra query parameters. For image URLs, the session's image token replaces the normal token.
 * Each response goes to ResponseChecker before it is returned unchanged.
 */
package com.nj.baijiayun.module_public.provider;

import android.text.TextUtils;

import com.nj.baijiayun.lib_http.config.HttpHandler;
import com.nj.baijiayun.module_common.config.PageConfig;
import com.nj.baijiayun.module_common.helper.ResponseChecker;
import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.helper.UserSession;
import com.umeng.message.PushAgent;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class AuthRequestInterceptor implements HttpHandler {

    final DebugLogProvider config;

    AuthRequestInterceptor(DebugLogProvider config) {
        this.config = config;
    }

    @Override
    public Request onRequest(Request request, Interceptor.Chain chain) {
        Request.Builder rb = chain.request().newBuilder();
        // With no session token, no Authorization header is sent.
        if (!TextUtils.isEmpty(UserSession.getInstance().getToken())) {
            rb.addHeader("Authorization", "Bearer " + UserSession.getInstance().getToken());
        }
        HttpUrl oriHttpUrl = chain.request().url();
        HttpUrl.Builder builder = chain.request().url().newBuilder();
        String limit = oriHttpUrl.queryParameter("limit");
        // The limit is added when it is absent or empty. For example, "?page=2" becomes
        // "?page=2&limit=" followed by PageConfig.PAGE_SIZE. A limit set by the caller is kept.
        if (TextUtils.isEmpty(limit)) {
            builder.addQueryParameter("limit", String.valueOf(PageConfig.PAGE_SIZE));
        }
        String userOnlyHeaderUrl = oriHttpUrl.toString();
        if (userOnlyHeaderUrl.contains("api/app/login")) {
            String type = oriHttpUrl.queryParameter("type");
            // Only login types "3" and "4" also carry unionid and access_token from the session.
            // The push registration id is added as device_id on every login URL.
            if (String.valueOf(3).equals(type) || String.valueOf(4).equals(type)) {
                builder.addQueryParameter("unionid", UserSession.getInstance().getUnionId());
                builder.addQueryParameter("access_token", UserSession.getInstance().getAccessToken());
            }
            builder.addQueryParameter("device_id", PushAgent.getInstance(BaseApp.getInstance()).getRegistrationId());
        } else if (userOnlyHeaderUrl.contains("api/app/public/img")) {
            if (!TextUtils.isEmpty(UserSession.getInstance().getImgToken())) {
                // The header is removed first because addHeader appends, which would otherwise
                // send two Authorization values.
                rb.removeHeader("Authorization");
                rb.addHeader("Authorization", "Bearer " + UserSession.getInstance().getImgToken());
            }
        }
        Request newRequest = rb.addHeader("DeviceType", "ANDROID").url(builder.build()).build();
        return newRequest;
    }

    @Override
    public Response onResponse(Response response, Interceptor.Chain chain) throws IOException {
        // Passing on the same response object means any checking is a side effect that
        // ResponseChecker.check carries out.
        ResponseChecker.check(response);
        return response;
    }
}
