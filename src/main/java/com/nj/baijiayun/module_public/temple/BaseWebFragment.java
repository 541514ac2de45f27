/*
 * Fragment whose view is an AppWebView made in onCreateView, with a Bridge object exposed to page
 * script as "app". Setup runs in a fixed order: initParams with the arguments, or an empty Bundle
 * when there are none, then initView, then loadData, then loadUrl, which loads getUrl only when it
 * is non-empty. Script calls reach the Bridge off the main thread, so postMessage parses the JSON
 * there and posts handleJsAction to the main looper.
 */
package com.nj.baijiayun.module_public.temple;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nj.baijiayun.module_common.util.GsonHolder;

/**
 * A web page: loads its URL (or, through loadData, its HTML text) into a web view. The page talks
 * to the app through the "app" bridge: getToken() hands it the user's token, postMessage(json)
 * delivers a JsActionDataBean to handleJsAction on the main thread.
 */
public class BaseWebFragment extends Fragment {
    protected String url;
    protected String data;
    private AppWebView webView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initParams(getArguments() == null ? new Bundle() : getArguments());
        webView = new AppWebView(inflater.getContext());
        // Registered before anything is loaded, so page script finds the "app" object from its
        // very first load.
        webView.addJavascriptInterface(new Bridge(), "app");
        initView(webView);
        // loadData runs before loadUrl, so a subclass that supplies both HTML and a URL ends up
        // showing the URL.
        loadData();
        loadUrl();
        return webView;
    }

    public void initParams(Bundle bundle) {
    }

    protected void initView(View contentView) {
    }

    public void loadUrl() {
        String u = getUrl();
        if (!TextUtils.isEmpty(u)) {
            webView.loadUrl(u);
        }
    }

    /** Hook for pages that show HTML text instead of a URL. */
    public void loadData() {
    }

    public String getUrl() {
        return url;
    }

    protected String getToken() {
        // Empty by default, so a page that asks for the token gets "" unless a subclass overrides
        // this.
        return "";
    }

    public void handleJsAction(JsActionDataBean data) {
    }

    public AppWebView getWebView() {
        return webView;
    }

    /** Back goes back in the page's history first; false when there is none. */
    public boolean onBackPressedSupport() {
        // webView is null before onCreateView, so a back press at that point returns false.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /** What the page's script calls. */
    final class Bridge {
        @JavascriptInterface
        public String getToken() {
            return BaseWebFragment.this.getToken();
        }

        @JavascriptInterface
        public void postMessage(String json) {
            // Parsing happens on the bridge thread; malformed JSON makes Gson throw here, before
            // anything is posted, so handleJsAction never runs.
            JsActionDataBean bean = GsonHolder.getGson().fromJson(json, JsActionDataBean.class);
            // The main-looper Handler moves the call onto the UI thread, where subclasses may
            // touch views.
            new Handler(Looper.getMainLooper()).post(() -> handleJsAction(bean));
        }
    }
}
