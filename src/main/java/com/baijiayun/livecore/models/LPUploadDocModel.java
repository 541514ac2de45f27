/*
 * Result of a document upload: numeric file id, name, extension, url and size.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPUploadDocModel {
    @SerializedName("fileId")
    public long fileId;
    public String name;
    public String fext;
    public String url;
    public int width;
    public int height;
}
