/*
 * Extends the user info bean with two Gson-read integer login flags, each exposed as a boolean.
 */
package com.nj.baijiayun.module_public.bean;

import com.google.gson.annotations.SerializedName;

public class LoginBean extends UserInfoBean {
    /**
     * 是否首次登陆 值1-是首次登录
     */
    @SerializedName("first_login")
    private int firstLogin;
    @SerializedName(value = "need_collect_data")
    private int needCollectData;

    public boolean isFirstLogin() {
        // Only the value 1 counts as true, so the default 0 for a missing key reads as false.
        return firstLogin == 1;
    }

    public boolean needCollectData() {
        return needCollectData == 1;
    }

}
