/*
 * Holds one WebView that fills the titled window's content. On creation it loads the room's open
 * page if there is one; otherwise a teacher or assistant gets an address bar to open a page for
 * everyone. Opening and closing a page are sent as web_page_info broadcasts carrying url and
 * is_open. Closing also emits false on OpenBrowserWindow, so the window is removed locally.
 */
package com.baijiayun.groupclassui.window.toolbox.browser;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.BaseTitledWindow;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.google.gson.JsonObject;

/**
 * The web page window of the room: shows the page the room has open; the teacher closing it
 * closes it for the room.
 */
public class BrowserWindow extends BaseTitledWindow {
    private WebView webView;

    public BrowserWindow(Context context) {
        super(context);
        title(context.getString(R.string.gc_browser_title));
        ivClose.setOnClickListener(v -> close());
        // With no router yet, info is null and the teacher check fails too, so the window stays
        // blank and shows no address bar.
        LPWebPageInfoModel info = iRouter == null ? null : iRouter.getLiveRoom().getToolBoxVM().getWebPageInfo();
        // A page counts only if the room marks it open and it has a url; the url of a closed page
        // is not loaded.
        if (info != null && info.isOpenStatus() && info.url != null) {
            webView.loadUrl(info.url);
        } else if (iRouter != null && iRouter.getLiveRoom().isTeacherOrAssistant()) {
            showAddressBar(context);
        }
    }

    /** the teacher types the page's address and opens it for the room */
    private void showAddressBar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        EditText address = new EditText(context);
        address.setId(R.id.gc_browser_address);
        address.setSingleLine(true);
        address.setHint(R.string.gc_browser_address_hint);
        Button open = new Button(context);
        open.setId(R.id.gc_browser_open);
        open.setText(R.string.gc_browser_open);
        open.setOnClickListener(v -> {
            // Whitespace is trimmed, and a blank entry sends nothing and keeps the bar. The url is
            // used as typed, with no scheme added.
            String url = address.getText().toString().trim();
            if (url.isEmpty()) return;
            JsonObject value = new JsonObject();
            value.addProperty("url", url);
            value.addProperty("is_open", true);
            iRouter.getLiveRoom().sendBroadcast("web_page_info", value, true);
            // The bar is removed once the page has been sent, so this window offers no second
            // address entry.
            rlContentContainer.removeView(bar);
            webView.loadUrl(url);
        });
        bar.addView(address, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(open);
        rlContentContainer.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onCreateContentView(Context context) {
        webView = new WebView(context);
        webView.setId(R.id.gc_browser_web_view);
        webView.setWebViewClient(new WebViewClient());
        rlContentContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return webView;
    }

    private void close() {
        if (iRouter == null) return;
        // Only a teacher or assistant tells the room the page is closed, reusing the room's url,
        // or an empty url if none is known; for a student only the local window event follows.
        if (iRouter.getLiveRoom().isTeacherOrAssistant()) {
            JsonObject value = new JsonObject();
            LPWebPageInfoModel info = iRouter.getLiveRoom().getToolBoxVM().getWebPageInfo();
            value.addProperty("url", info == null ? "" : info.url);
            value.addProperty("is_open", false);
            iRouter.getLiveRoom().sendBroadcast("web_page_info", value, true);
        }
        iRouter.getSubjectByKey(EventKey.OpenBrowserWindow).onNext(false);
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the base tear-down; it is null if onCreateContentView
        // never ran.
        if (webView != null) webView.destroy();
        super.onDestroy();
    }
}
