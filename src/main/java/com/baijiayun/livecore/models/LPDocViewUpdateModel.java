/*
 * Change to document windows: the sender, the document, the action, and the list all of window
 * layouts.
 */
package com.baijiayun.livecore.models;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class LPDocViewUpdateModel {
    @SerializedName("user_id")
    public String userId;
    @SerializedName("doc_id")
    public String docId;
    /** "add", "remove", "update" */
    public String action;
    public List<LPDocViewElementModel> all;
}
