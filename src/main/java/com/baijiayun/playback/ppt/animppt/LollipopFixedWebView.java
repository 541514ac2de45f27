/*
 * A subclass of the imported smtt WebView whose constructor swaps in a fixed context on two
 * Android versions before the superclass is built. The swap happens in a static helper because it
 * must run inside the super call.
 */
package com.baijiayun.playback.ppt.animppt;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The web view of the animated PPT. Android 5.0/5.1 web views crash when built on a context whose
 * resources were overridden, so there it is built on a context made from the plain configuration.
 */
public class LollipopFixedWebView extends WebView {

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
    }

    private static Context getFixedContext(Context context) {
        // API levels 21 and 22 are Android 5.0 and 5.1; every other level uses the caller's
        // context unchanged.
        if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
            // The returned context takes its resources from this plain Configuration instead of
            // any override on the given context.
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }
}
