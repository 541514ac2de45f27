package com.baijiayun.livecore.ppt.util;

import android.text.TextUtils;

/**
 * URLs of server-side processed copies of images on the picture hosts (resize, crop, round
 * corners). Only http(s) URLs are rewritten; local files and empty strings come back unchanged.
 */
public class AliCloudImageUtil {
    public static final String PROCESS = "x-oss-process=image";

    /**
     * @param mode e.g. "m_lfit" (fit inside w x h keeping the ratio) or "m_mfit" (cover it)
     */
    public static String getScaledUrl(String url, String mode, int width, int height) {
        return process(url, "/resize," + mode + ",w_" + width + ",h_" + height);
    }

    public static String getCropRoundedAvatarUrl(String url, int width, int height, int radius) {
        return process(url, "/resize,m_fill,w_" + width + ",h_" + height + "/rounded-corners,r_" + radius);
    }

    private static String process(String url, String action) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))
                || url.contains(PROCESS)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + PROCESS + action;
    }
}
