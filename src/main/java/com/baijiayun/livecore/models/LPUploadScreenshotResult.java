/*
 * Result of a screenshot upload, holding only its url.
 */
package com.baijiayun.livecore.models;


public class LPUploadScreenshotResult {
    public String url;
}
