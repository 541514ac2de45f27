/*
 * Hosts the animated-slide web page in a WebView and relays JSON messages in both directions. The
 * page calls the send method of the bridge object registered in init, and that forwards non-empty
 * text to the presenter. Replies and commands such as goto_page come back through callJS, which
 * posts a javascript:bridge.receive(...) load onto the view's UI thread. Page-size, page-count and
 * page-change callbacks are likewise posted before they reach the router listener, while
 * onLoadFinish calls the listener on the calling thread. setPBRoom must come before the page's
 * login and document requests.
 */
package com.baijiayun.playback.ppt.animppt;

import base.common.log.file.FileLogger;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.baijiayun.log.BJFileLog;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.videoplayer.log.BJLog;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * fitChange, gotoPage,
 * nextPage, prevPage, nextStep, prevStep
 * callJS
 * <p>
 * publish onMaxPageChanged, onPageChangeStart, onPageChangeFinish, onPageSize, onLoadFinish
 */
public class LPAnimPPTView extends LollipopFixedWebView implements LPAnimPPTContract$View, LPAnimPPTRouterListener {

    /**
     * Created in the constructor with this view as its target; set to null by destroy.
     */
    public LPAnimPPTContract$Presenter presenter;

    public LPAnimPPTView(Context context) {
        this(context, null);
    }

    public LPAnimPPTView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LPAnimPPTView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created before init registers this object as the bridge, so send has a presenter to
        // forward to once the page can call it.
        presenter = new LPAnimPPTPresenter(this);
        init();
    }

    /**
     * Parses the text as JSON and embeds its serialized form in a javascript: URL, so the page
     * receives an object literal. Input {"name":"next_page"} becomes
     * javascript:bridge.receive({"name":"next_page"}). Text that is not a JSON object is printed
     * and dropped.
     */
    private void dispatchToBridge(String inputContent) {
        try {
            String sb = "javascript:bridge.receive(" + new JSONObject(inputContent) + ")";
            this.loadUrl(sb);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exposed to page scripts as bridge.send; null or empty text is logged but not forwarded.
     */
    @JavascriptInterface
    public void send(String inputContent) {
        BJLog.d(TAG, "h5 ->" + inputContent);
        BJFileLog.d(LPAnimPPTView.class, "sendJS h5 ->" + inputContent);
        if (!TextUtils.isEmpty(inputContent)) {
            presenter.onJSCallBack(inputContent);
        }
    }

    private String generateErrorHTML(int errorCode, String errorDescription) {
        return "<html><body><h1>ERROR CODE : " + errorCode + ",   " + errorDescription + "\n please try again or switch to static PPT.</h1></body></html>";
    }

    public static final String TAG = "LPAnimPPTView-h5";
    /**
     * Receives load, error, page-count, size and page-change events. Every use checks it for null,
     * so events that arrive before setRouterListener or after destroy are dropped.
     */
    public LPAnimPPTRouterCallbackListener listener;

    @SuppressLint("SetJavaScriptEnabled")
    public void init() {
        getSettings().setJavaScriptEnabled(true);
        // Makes this object visible to page scripts under the name bridge, which is how the page's
        // send calls reach send above.
        addJavascriptInterface(this, "bridge");
        setVerticalScrollBarEnabled(false);
        getSettings().setDomStorageEnabled(true);
        // Caps the app cache at 8 MB (8 * 1024 * 1024 bytes).
        getSettings().setAppCacheMaxSize(8 * 1024 * 1024);

        // A fixed 100% text zoom keeps the page layout independent of the system font-size
        // setting.
        getSettings().setTextZoom(100);
        // 设置 APP 的缓存路径
        String appCachePath = getContext().getApplicationContext().getCacheDir().getAbsolutePath();
        getSettings().setAppCachePath(appCachePath); // 设置 APPCache 缓存文件路径
        getSettings().setAllowFileAccess(true); // 可以读取文件缓存(manifest生效)
        getSettings().setAppCacheEnabled(true); // 应用可以有缓存
        getSettings().setCacheMode(2); // 设置缓存模式：不使用缓存
        if (Build.VERSION.SDK_INT >= 21) {
            // Lets a secure page load insecure subresources in compatibility mode; this setting
            // exists only from API 21 on.
            getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // Remote debugging of the page is turned on only for debuggable builds on API 19 and
        // later.
        if (Build.VERSION.SDK_INT >= 19
                && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                BJLog.d(TAG, "onPageFinished " + url);
                BJFileLog.d(LPAnimPPTView.class, "onPageFinished " + url);
                FileLogger.getInstance().info("animPPT load success " + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                BJLog.d(TAG, "onPageStarted " + url);
                BJFileLog.d(LPAnimPPTView.class, "onPageStarted " + url);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures are reported, so a failing image or script inside the
                // page does not reach the listener.
                if (request.isForMainFrame()) {
                    if (listener != null) {
                        listener.onAnimPageLoadError(error.getErrorCode(), String.valueOf(error.getDescription()));
                    }
                    FileLogger.getInstance().error("anim webview error,code:" + error.getErrorCode() + "  msg:" + error.getDescription());
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Reject pages with invalid certificates
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links stay in this WebView, since returning false lets it load
                // them. Any other scheme, such as mailto:, goes to the system, and returning true
                // keeps the WebView from loading it.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                // Otherwise allow the OS to handle it
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector leaves the intent to be resolved by its
                // action, category and data alone.
                intent.setComponent(null);
                if (Build.VERSION.SDK_INT >= 15) {
                    intent.setSelector(null);
                }
                // If no app handles the scheme, the link is only logged, and true is still
                // returned, so nothing loads.
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    BJLog.d(TAG, "no activity for " + url);
                }
                return true;
            }

            // Legacy error callback. On API 23 and later the request-based overload above does the
            // reporting, so returning early keeps each error from reaching the listener twice.
            // Below 23, errors are reported from here without a main-frame check.
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                //android 23 overload的方法无用
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                if (listener != null) {
                    listener.onAnimPageLoadError(errorCode, description);
                }
                FileLogger.getInstance().error("anim webview error,code:" + errorCode + "  msg:" + description);
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        // javascript: loads are bridge traffic already logged by callJS, so only page URLs go to
        // the file log.
        if (!url.startsWith("javascript"))
            BJFileLog.d(LPAnimPPTView.class, "anim ppt loadUrl=" + url);
    }

    @Override
    public void destroy() {
        // super.destroy runs first, then presenter.destroy clears its view reference. Both fields
        // are nulled, so callbacks still queued by post find no listener.
        super.destroy();
        presenter.destroy();
        presenter = null;
        listener = null;
    }

    public void setPBRoom(PBRoom pbRoom) {
        // The presenter needs the room to build the login and document replies, so call this
        // before the page sends either request.
        presenter.setPBRoom(pbRoom);
    }

    @Override
    public void onMaxPageChanged(int count, boolean isFirstPage, boolean isLastPage) {
        // Posting puts the listener call on the UI thread, whichever thread the callback came
        // from.
        post(() -> {
            if (null != listener) {
                listener.onAnimMaxPageChanged(count, isFirstPage, isLastPage);
            }
        });
    }

    @Override
    public void onPageChangeStart(boolean isStepChange) {
        post(() -> handlePageChangeStart(isStepChange));
    }

    @Override
    public void onPageChangeFinish(LPAnimChangeModel changeModel) {
        post(() -> handlePageChangeFinish(changeModel));
    }

    @Override
    public void onPageSize(int w, int h) {
        post(() -> {
            if (null != listener) {
                listener.onAnimPageSize(w, h);
            }
        });
    }

    @Override
    public void onLoadFinish() {
        // Unlike the other callbacks, this one is not posted: the listener runs on the presenter's
        // calling thread, and the logs are written only when a listener is set.
        if (null != listener) {
            listener.onLoadFinish();
            BJFileLog.d(LPAnimPPTView.class, "onLoadFinish");
            BJLog.d(TAG, "onLoadFinish");
            FileLogger.getInstance().info("animPPT rs send success");
        }
    }

    @Override
    public void callJS(String inputContent) {
        BJLog.d(TAG, "callJS h5 <-" + inputContent);
        BJFileLog.d(LPAnimPPTView.class, "callJS h5 <-" + inputContent);
        // Logging happens at once, but the load is posted because WebView loads must run on the UI
        // thread. Posted messages keep their call order in the queue.
        post(() -> dispatchToBridge(inputContent));
    }

    /**
     * fitChange
     *
     * @param change 适应窗口的方式
     */
    public void fitChange(int change) {
        // fitChange(1) sends a JSON object with name fit_change and value 1 through callJS.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "fit_change");
            jsonObject.put("value", change);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callJS(jsonObject.toString());
    }

    /**
     * 页面跳转
     *
     * @param pageIndex 页码
     * @param stepIndex step的索引
     */
    @Override
    public void gotoPage(int pageIndex, int stepIndex) {
        // gotoPage(3, 0) sends name goto_page with page 3 and step 0; indexes are passed as given,
        // with no range check here.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "goto_page");
            jsonObject.put("page", pageIndex);
            jsonObject.put("step", stepIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callJS(jsonObject.toString());
    }

    /**
     * 下一页
     */
    @Override
    public void nextPage() {
        // Command with a name only; no page or step field is sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "next_page");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callJS(jsonObject.toString());
    }

    /**
     * 前一页
     */
    @Override
    public void prevPage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "prev_page");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callJS(jsonObject.toString());
    }

    /**
     * 下一步（step动画）
     */
    @Override
    public void nextStep() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "next_step");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callJS(jsonObject.toString());
    }

    /**
     * 前一步（step动画）
     */
    @Override
    public void prevStep() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "prev_step");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callJS(jsonObject.toString());
    }

    @Override
    public void sizeChange() {
        // Command with a name only; size_change is also the name the presenter handles when the
        // page reports its width and height back.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "size_change");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        callJS(jsonObject.toString());
    }

    /**
     * Replaces any earlier listener; passing null stops delivery, since every callback checks for
     * it.
     */
    public void setRouterListener(LPAnimPPTRouterCallbackListener listener) {
        this.listener = listener;
    }

    /**
     * Calls the listener first, then logs the page and step of the change model that the presenter
     * parsed.
     */
    private void handlePageChangeFinish(LPAnimChangeModel changeModel) {
        if (listener != null) {
            listener.onAnimPageChangeFinish(changeModel);
        }
        BJLog.d(TAG, "onPageChangeFinish page=" + changeModel.page + ", step=" + changeModel.step);
        BJFileLog.d(LPAnimPPTView.class, "onPageChangeFinish page=" + changeModel.page + ", step=" + changeModel.step);
    }

    /**
     * Calls the listener first, then logs whether the change is a single step.
     */
    private void handlePageChangeStart(boolean isStepChange) {
        if (listener != null) {
            listener.onAnimPageChangeStart(isStepChange);
        }
        BJLog.d(TAG, "onPageChangeStart isStepChange=" + isStepChange);
        BJFileLog.d(LPAnimPPTView.class, "onPageChangeStart isStepChange=" + isStepChange);
    }
}
