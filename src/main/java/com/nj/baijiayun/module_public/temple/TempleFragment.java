package com.nj.baijiayun.module_public.temple;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.smtt.sdk.WebView;

/**
 * A page that shows a web address (argument "url") in a web view; with "lazyLoad" the address is
 * loaded when the page first becomes visible, else when its view is made.
 */
public class TempleFragment extends Fragment {
    protected String url;
    private WebView webView;
    private boolean loaded;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        url = args == null ? null : args.getString("url");
        webView = new WebView(inflater.getContext());
        if (args == null || !args.getBoolean("lazyLoad")) {
            loadUrl();
        }
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loadUrl();
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public String getUrl() {
        return url;
    }

    public void loadUrl() {
        String target = getUrl();
        if (webView != null && target != null) {
            loaded = true;
            webView.loadUrl(target);
        }
    }
}
