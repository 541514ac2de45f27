/*
 * Gson model of a published answer sheet: options, duration, start time, sender, kind, description
 * and whether the answer is shown.
 */
package com.baijiayun.livecore.models;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class LPAnswerModel {
    public List<LPAnswerSheetOptionModel> options;
    public long duration;
    @SerializedName("time_start")
    public long timeStart;
    @SerializedName("user_id")
    public String userId;
    public String type;
    public String description;
    @SerializedName("is_show_answer")
    public boolean isShowAnswer;
    /**
     * Keeps the kind as text: true stores "judgement", false stores "choice"; isJudgement reads it
     * back, so a null or any other type reads as false.
     */
    public void setType(boolean isJudgement) { this.type = isJudgement ? "judgement" : "choice"; }
    public boolean isJudgement() { return "judgement".equals(type); }
    public void setDescription(String description) { this.description = description; }
    public String getDescription() { return description; }
}
