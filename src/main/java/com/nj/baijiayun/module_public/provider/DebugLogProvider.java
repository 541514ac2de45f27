/*
 * HTTP settings for the app client. Requests go through AuthRequestInterceptor as the handler and
 * ServerTimeInterceptor as the only extra interceptor. The client uses the base URL from
 * CourseLiveHelper, a Gson converter built on the shared GsonHolder instance, and a retry count of
 * 1. The debug flag passed to the constructor is returned as given.
 */
package com.nj.baijiayun.module_public.provider;

import com.nj.baijiayun.lib_http.config.BaseHttpConfig;
import com.nj.baijiayun.lib_http.config.HttpHandler;
import com.nj.baijiayun.module_common.util.GsonHolder;
import com.nj.baijiayun.module_public.config.CourseLiveHelper;

import okhttp3.Interceptor;
import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

public class DebugLogProvider extends BaseHttpConfig {
    private boolean isDebug;

    public DebugLogProvider(boolean isDebug) {
        this.isDebug = isDebug;
    }

    @Override
    public HttpHandler getHandler() {
        // Each call builds a new handler that holds this config.
        return new AuthRequestInterceptor(this);
    }

    @Override
    public Interceptor[] getInterceptors() {
        return new Interceptor[]{new ServerTimeInterceptor()};
    }

    @Override
    public boolean isDebug() {
        return isDebug;
    }

    @Override
    public String getBaseUrl() {
        return CourseLiveHelper.getBaseUrl();
    }

    @Override
    public Converter.Factory getConverterFactory() {
        return GsonConverterFactory.create(GsonHolder.getGson());
    }

    @Override
    public int getRetryCount() {
        return 1;
    }

}
