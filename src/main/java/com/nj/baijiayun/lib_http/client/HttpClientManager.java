/*
 * Keeps named HTTP configs and one Retrofit client built from each. addProvider stores a config
 * and drops that name's cached client. getClient builds a client lazily and rebuilds it when the
 * config's base URL no longer matches. Both maps are plain HashMaps, so every access goes through
 * synchronized methods.
 */
package com.nj.baijiayun.lib_http.client;

import com.nj.baijiayun.lib_http.config.BaseHttpConfig;
import com.nj.baijiayun.lib_http.config.HttpHandler;
import com.nj.baijiayun.lib_http.retry.RetryInterceptor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Builds and keeps one Retrofit client per named config; the default config serves
 * {@link #getClient()}.
 */
public final class HttpClientManager {
    private static final String DEFAULT = "default";
    private static final HttpClientManager INSTANCE = new HttpClientManager();
    private final Map<String, BaseHttpConfig> providers = new HashMap<>();
    private final Map<String, Retrofit> clients = new HashMap<>();

    private HttpClientManager() {
    }

    public static HttpClientManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setDefaultProvider(BaseHttpConfig config) {
        addProvider(DEFAULT, config);
    }

    public synchronized void addProvider(String name, BaseHttpConfig config) {
        providers.put(name, config);
        // Dropping the cached client makes the next getClient build one from the new config.
        clients.remove(name);
    }

    public Retrofit getClient() {
        return getClient(DEFAULT);
    }

    public synchronized Retrofit getClient(String name) {
        Retrofit client = clients.get(name);
        BaseHttpConfig config = providers.get(name);
        if (config == null) {
            // A name that was never added fails here, including the default before
            // setDefaultProvider.
            throw new IllegalStateException("no http config named " + name);
        }
        // A changed base URL (the back-end moved) gets a new client.
        if (client == null || !client.baseUrl().toString().equals(config.getBaseUrl())) {
            client = build(config);
            clients.put(name, client);
        }
        return client;
    }

    private static Retrofit build(BaseHttpConfig config) {
        // The config gives all three timeouts in milliseconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
                .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS);
        final HttpHandler handler = config.getHandler();
        if (handler != null) {
            // Added first, so onRequest can rewrite each request before the other interceptors see
            // it, and onResponse sees the response they return.
            builder.addInterceptor(chain -> handler.onResponse(
                    chain.proceed(handler.onRequest(chain.request(), chain)), chain));
        }
        Interceptor[] interceptors = config.getInterceptors();
        if (interceptors != null) {
            for (Interceptor i : interceptors) builder.addInterceptor(i);
        }
        if (config.getRetryCount() > 0) {
            // Added last, so a retry re-runs only the network call and not the handler or the
            // config's interceptors.
            builder.addInterceptor(new RetryInterceptor(config.getRetryCount()));
        }
        return new Retrofit.Builder()
                .baseUrl(config.getBaseUrl())
                .client(builder.build())
                .addConverterFactory(config.getConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
