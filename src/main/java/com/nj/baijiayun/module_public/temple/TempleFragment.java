/*
 * Fragment whose view is a com.tencent.smtt.sdk WebView, made in onCreateView with a client that
 * forwards onPageFinished to the overridable method. The hooks run in the order initView,
 * onPrepareData, observeCommentStatus, and the page then loads at once unless the "lazyLoad"
 * argument is true; onResume loads it if no load has happened yet. getUrl builds the address from
 * getPageUrl plus the pairs that addRequestParams adds.
 */
package com.nj.baijiayun.module_public.temple;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A page that shows a web address (argument "url") in a web view; with "lazyLoad" the address is
 * loaded when the page first becomes visible, else when its view is made. Subclasses may give the
 * address (getPageUrl) and its request parameters (addRequestParams) themselves.
 */
public class TempleFragment extends Fragment {
    protected String url;
    private WebView webView;
    /**
     * Set only when loadUrl actually starts a load, so onResume keeps trying until both the view
     * and an address exist; it is never reset, so later resumes do not reload.
     */
    private boolean loaded;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        url = args == null ? null : args.getString("url");
        webView = new WebView(inflater.getContext());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                TempleFragment.this.onPageFinished(view, s);
            }
        });
        initView(webView);
        onPrepareData(savedInstanceState);
        observeCommentStatus();
        // Missing arguments count as not lazy, so the page loads here.
        if (args == null || !args.getBoolean("lazyLoad")) {
            loadUrl();
        }
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // For a lazy page this is the first load; for an eager one it runs again only if the
        // earlier attempt had no address.
        if (!loaded) {
            loadUrl();
        }
    }

    protected void initView(View view) {
    }

    public void onPrepareData(@Nullable Bundle savedInstanceState) {
    }

    /** Subscribes to what makes the page reload; nothing here. */
    public void observeCommentStatus() {
    }

    public void onPageFinished(WebView webView, String s) {
    }

    public WebView getWebView() {
        return webView;
    }

    public View getContentView() {
        return webView;
    }

    /** The page address without parameters; the "url" argument by default. */
    public String getPageUrl() {
        return url;
    }

    public Map<String, String> addRequestParams(Map<String, String> params) {
        return params;
    }

    /** The page address with its request parameters. */
    public String getUrl() {
        String page = getPageUrl();
        // A null page address gives null, which loadUrl treats as nothing to load.
        if (page == null) {
            return null;
        }
        Uri.Builder builder = Uri.parse(page).buildUpon();
        // The LinkedHashMap keeps the subclass's pairs in insertion order. Page "/course" with a=1
        // and b=2 becomes "/course?a=1&b=2"; any query already in the page address stays and the
        // new pairs are appended, encoded by Uri.Builder.
        for (Map.Entry<String, String> e : addRequestParams(new LinkedHashMap<>()).entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }

    public void loadUrl() {
        String target = getUrl();
        // webView is null before onCreateView; a call at that point does nothing and leaves loaded
        // false.
        if (webView != null && target != null) {
            loaded = true;
            webView.loadUrl(target);
        }
    }
}
