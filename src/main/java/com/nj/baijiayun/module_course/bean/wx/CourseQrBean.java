/*
 * Gson bean holding the course's QR picture value, read from course_qrcode_img.
 */
package com.nj.baijiayun.module_course.bean.wx;

import com.google.gson.annotations.SerializedName;

/**
 * The course's QR code picture.
 */
public class CourseQrBean {
    @SerializedName("course_qrcode_img")
    private String courseQrcodeImg;

    public String getCourseQrcodeImg() {
        return courseQrcodeImg;
    }
}
