/*
 * Web page share state: url, sender, and whether it is open, read from is_open.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPWebPageInfoModel {
    public String url;
    @SerializedName("is_open")
    public boolean open;
    public String from;
    public boolean isOpenStatus() { return open; }
}
