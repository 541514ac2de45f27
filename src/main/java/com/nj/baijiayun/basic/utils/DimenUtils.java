/*
 * The conversions and the screen width use the system-wide display metrics, not the context's
 * resources; isSpecialScreen alone reads the given context's configuration.
 */
package com.nj.baijiayun.basic.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp/px conversion, on the system display metrics.
 */
public final class DimenUtils {
    /** Screens at least this wide in dp (tablets) are "special": they keep their real width. */
    private static final int SPECIAL_WIDTH_DP = 600;

    private DimenUtils() {
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static boolean isSpecialScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= SPECIAL_WIDTH_DP;
    }

    public static int px2dp(int px) {
        // Adding 0.5 before truncation rounds to the nearest value; for example, 3 px at density
        // 2.0 gives 1.5 + 0.5 = 2 dp.
        return (int) (px / metrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }
}
