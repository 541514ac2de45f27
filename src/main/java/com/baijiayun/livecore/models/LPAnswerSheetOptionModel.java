/*
 * One answer option with its text; is_correct and is_right are read into two separate flags.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPAnswerSheetOptionModel {
    @SerializedName("is_correct")
    public boolean isCorrect;
    @SerializedName("is_right")
    public boolean isRight;
    public String text;
}
