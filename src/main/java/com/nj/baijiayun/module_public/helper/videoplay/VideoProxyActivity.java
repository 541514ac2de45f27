/*
 * Holds one process-wide domain string: init stores it in a static field and getCustomDomain
 * returns it. It reads null until init runs, and each call to init replaces it.
 */
package com.nj.baijiayun.module_public.helper.videoplay;

import android.app.Activity;

/**
 * Screen that hands a course video on to the player; init keeps the player's custom domain.
 */
public class VideoProxyActivity extends Activity {
    private static String customDomain;

    public static void init(String domain) {
        customDomain = domain;
    }

    public static String getCustomDomain() {
        return customDomain;
    }
}
