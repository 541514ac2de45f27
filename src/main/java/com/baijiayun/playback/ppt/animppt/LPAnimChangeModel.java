/*
 * Gson model of a page-change report from the animated PPT page; is_step_change maps to
 * isStepChange.
 */
package com.baijiayun.playback.ppt.animppt;

import com.google.gson.annotations.SerializedName;

/**
 * A page/step position of the animated PPT, with the page's size in dp when the page reports it.
 */
public class LPAnimChangeModel {
    public int page;
    public int step;
    public int width;
    public int height;
    @SerializedName("is_step_change")
    public boolean isStepChange;

    public LPAnimChangeModel() {
    }
}
