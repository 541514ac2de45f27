/*
 * Holds what the user centre shows. The three counts default to 0 when absent from the answer, and
 * the name and avatar may be null.
 */
package com.nj.baijiayun.module_main.bean.wx;

/**
 * The user centre: the user's name and avatar and their course, order and coupon counts.
 */
public class UserCenterBean {
    private String nickname;
    private String avatar;
    private int courseCount;
    private int orderCount;
    private int couponCount;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCourseCount() {
        return courseCount;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public int getCouponCount() {
        return couponCount;
    }
}
