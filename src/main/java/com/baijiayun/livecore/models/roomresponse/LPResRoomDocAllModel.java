/*
 * The room's full document list, read from doc_list as LPDocumentModel entries.
 */
package com.baijiayun.livecore.models.roomresponse;

import java.util.List;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.google.gson.annotations.SerializedName;

public class LPResRoomDocAllModel extends LPResRoomModel {
    @SerializedName("doc_list")
    public List<LPDocumentModel> docList;
}
