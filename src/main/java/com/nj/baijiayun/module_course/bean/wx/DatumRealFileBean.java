/*
 * Holds what the server returns when a material file is requested: the file's address and name, or
 * a message saying why it may not be opened yet.
 */
package com.nj.baijiayun.module_course.bean.wx;

import com.google.gson.annotations.SerializedName;

/**
 * A material file's real address, or the reason it may not be opened yet.
 */
public class DatumRealFileBean {
    @SerializedName("file_url")
    private String fileUrl;
    @SerializedName("file_name")
    private String fileName;
    @SerializedName("show_msg")
    private String showMsg;

    /** The file may not be opened: the server says why. */
    public boolean needShowUnOpenToast() {
        // Null and the empty string both count as no message, so in either case the file may be
        // opened.
        return showMsg != null && !showMsg.isEmpty();
    }

    public String getShowMag() {
        return showMsg;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileName() {
        return fileName;
    }
}
