// Stand-in for CacheWebView's WebViewCacheInterceptorInst (ren.yale.android.cachewebviewlib, not
// served; the name as the app calls it): the cache singleton, set up from a builder.
package ren.yale.android.cachewebviewlib;

public class g_2 {
    private static final g_2 INSTANCE = new g_2();
    private WebViewCacheInterceptor.Builder settings;

    public static g_2 a() {
        return INSTANCE;
    }

    /**
     * This stub only stores the settings, while the library's init also builds the cache that
     * intercepts requests.
     */
    public void a(WebViewCacheInterceptor.Builder builder) {
        settings = builder;
        if (builder.cacheDir != null) {
            builder.cacheDir.mkdirs();
        }
    }

    public boolean b() {
        return settings != null;
    }
}
