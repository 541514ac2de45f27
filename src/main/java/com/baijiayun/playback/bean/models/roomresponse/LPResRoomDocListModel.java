/*
 * Gson model of a document list reply. messageType defaults to doc_all_res, and each document
 * stays a raw JsonObject rather than a typed model.
 */
package com.baijiayun.playback.bean.models.roomresponse;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The room server's document list reply (doc_all_res), as recorded in the signal file.
 */
public class LPResRoomDocListModel {
    @SerializedName("message_type")
    public String messageType = "doc_all_res";
    @SerializedName("doc_id")
    public String docId;
    public int page;
    @SerializedName("doc_list")
    public List<JsonObject> docList = new ArrayList<>();
}
