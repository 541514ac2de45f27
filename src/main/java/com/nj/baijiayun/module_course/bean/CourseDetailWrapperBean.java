/*
 * Gson target of the detail answer's data. Gson fills the fields by reflection and callers read
 * them through getters; @SerializedName gives the JSON names where they differ. Any field absent
 * from the JSON stays null.
 */
package com.nj.baijiayun.module_course.bean;

import com.google.gson.annotations.SerializedName;
import com.nj.baijiayun.module_course.bean.wx.DistributionBean;
import com.nj.baijiayun.module_public.bean.PublicCourseDetailBean;

import java.util.List;

/**
 * The course detail answer: the course, its teachers, its coupons and its share-profit offer.
 */
public class CourseDetailWrapperBean {
    private PublicCourseDetailBean info;
    /**
     * Teachers and coupons are held as raw objects because no element type is bound here.
     */
    private List<Object> teachers;
    @SerializedName("coupon_list")
    private List<Object> couponList;
    @SerializedName("distribution")
    private DistributionBean distributionBean;

    public PublicCourseDetailBean getInfo() {
        return info;
    }

    public List<Object> getTeachers() {
        return teachers;
    }

    public List<Object> getCouponList() {
        return couponList;
    }

    public DistributionBean getDistributionBean() {
        return distributionBean;
    }
}
