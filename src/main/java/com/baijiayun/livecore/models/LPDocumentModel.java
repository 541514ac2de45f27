/*
 * Gson model of a room document: id, name, extension, page count, url, size, binding source, extra
 * display data and one picture per page.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPDocumentModel {
    @SerializedName("id")
    public String id;
    public String name;
    public String ext;
    @SerializedName("page_count")
    public int pageCount;
    @SerializedName("url")
    public String url;
    public int width;
    public int height;
    /** 0 = uploaded by a user in the room; otherwise bound to the room or its course */
    @SerializedName("bind_source")
    public int bindSource;
    @SerializedName("extra")
    public DocExtraModel extraModel;
    /** the pictures of the pages, one per page */
    @SerializedName("page_list")
    public java.util.List<PageInfo> pageList;
    /**
     * Picture of a single page, with a width and height of its own beside the document's.
     */
    public static class PageInfo {
    public String url;
    public int width;
    public int height;
    }
    /**
     * Extra display data of the document; scrollTop is read from scroll_top as a float.
     */
    public static class DocExtraModel {
    @SerializedName("scroll_top")
    public float scrollTop;
    }
}
