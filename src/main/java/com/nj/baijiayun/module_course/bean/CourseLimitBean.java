/*
 * Gson reads is_limit into limit; if it is absent, limit stays false.
 */
package com.nj.baijiayun.module_course.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the user may not get more of a course.
 */
public class CourseLimitBean {
    @SerializedName("is_limit")
    private boolean limit;

    public boolean isLimit() {
        return limit;
    }
}
