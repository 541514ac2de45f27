package com.baijiayun.livecore.models;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class LPGroupItem {
    public int id;
    public String name;
    public String color;
    @SerializedName("user_list")
    public List<LPUserModel> userList;
}
