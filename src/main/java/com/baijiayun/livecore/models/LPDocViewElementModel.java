package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPDocViewElementModel {
    @SerializedName("doc_id")
    public String docId;
    public int x;
    public int y;
    public int width;
    public int height;
    @SerializedName("is_max")
    public boolean max;
}
