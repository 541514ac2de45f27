/*
 * A change to one document: its id plus extra update data kept as raw JSON.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class LPResRoomDocUpdateModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    @SerializedName("doc_update_extra")
    public JsonObject docUpdateExtraModel;
}
