/*
 * Snippet publish signal with an operate code and a duration.
 */
package com.baijiayun.livecore.models;


public class LPSnippetPublishModel {
    /** 1 publish */
    public int operate;
    public long duration;
}
