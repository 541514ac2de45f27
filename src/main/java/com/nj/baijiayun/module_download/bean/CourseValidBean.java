/*
 * Maps course_basis_id to the course id text and is_valid to a number. Only 1 counts as valid;
 * every other value, 0 included, counts as not valid.
 */
package com.nj.baijiayun.module_download.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One course of the back-end's myDownload answer: whether the user may still play it.
 */
public class CourseValidBean {
    @SerializedName("course_basis_id")
    private String courseId;
    @SerializedName("is_valid")
    private int valid;

    public String getCourseId() {
        return courseId;
    }

    public boolean isValid() {
        return valid == 1;
    }
}
