// Stand-in for CacheWebView's WebViewCacheInterceptor (ren.yale.android.cachewebviewlib, not served;
// builder members as the app calls them): the web cache's settings.
package ren.yale.android.cachewebviewlib;

import android.content.Context;

import java.io.File;

import ren.yale.android.cachewebviewlib.a.c_2;

public class WebViewCacheInterceptor {
    /** Which URLs the cache intercepts. */
    public interface ResourceInterceptor {
        boolean interceptor(String url);
    }

    public static class Builder {
        final Context context;
        File cacheDir;
        long maxSize;
        long connectTimeout;
        long readTimeout;
        c_2 extensions = new c_2();
        String assetsDir;
        boolean debug;
        ResourceInterceptor interceptor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder a(File dir) {
            cacheDir = dir;
            return this;
        }

        public Builder a(long size) {
            maxSize = size;
            return this;
        }

        public Builder b(long seconds) {
            connectTimeout = seconds;
            return this;
        }

        public Builder c(long seconds) {
            readTimeout = seconds;
            return this;
        }

        public Builder a(c_2 config) {
            extensions = config;
            return this;
        }

        public Builder a(String dir) {
            assetsDir = dir;
            return this;
        }

        public Builder a(boolean isDebug) {
            debug = isDebug;
            return this;
        }

        public Builder a(ResourceInterceptor resourceInterceptor) {
            interceptor = resourceInterceptor;
            return this;
        }
    }
}
