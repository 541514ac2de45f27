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
    @SerializedName("extra")
    public DocExtraModel extraModel;
    public static class DocExtraModel {
    @SerializedName("scroll_top")
    public float scrollTop;
    }
}
