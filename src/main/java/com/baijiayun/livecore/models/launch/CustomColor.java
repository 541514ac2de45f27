/*
 * Room color setting, with the main color read from main_color.
 */
package com.baijiayun.livecore.models.launch;

import com.google.gson.annotations.SerializedName;

public class CustomColor {
    @SerializedName("main_color")
    public String mainColor;
}
