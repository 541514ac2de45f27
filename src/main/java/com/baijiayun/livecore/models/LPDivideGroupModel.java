package com.baijiayun.livecore.models;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class LPDivideGroupModel {
    @SerializedName("group_list")
    public List<LPGroupItem> groupList;
    @SerializedName("is_divided")
    public boolean isDivided;
}
