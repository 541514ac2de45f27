/*
 * Layout of one document window: document id, name, position and size as text, and the ints max
 * and full.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPDocViewElementModel {
    @SerializedName("doc_id")
    public String docId;
    public String name;
    /** fractions of the container, as text */
    public String x;
    public String y;
    public String width;
    public String height;
    public int max;
    public int full;
}
