/*
 * WebView with JavaScript on from construction that remembers the last HTML string given to
 * loadHtml. loadHtml loads that string as UTF-8 text/html with no base URL, and getHtml returns
 * it, or null before the first call.
 */
package com.nj.baijiayun.module_public.temple;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view of the web pages; HTML text is shown with loadHtml.
 */
public class AppWebView extends WebView {
    private String html;

    public AppWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public void loadHtml(String s) {
        html = s;
        loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
    }

    /** The HTML last given to loadHtml. */
    public String getHtml() {
        return html;
    }
}
