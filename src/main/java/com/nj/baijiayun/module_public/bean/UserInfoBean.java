package com.nj.baijiayun.module_public.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user (start-path part).
 */
public class UserInfoBean {
    private int id;
    private String name;
    private String avatar;
    @SerializedName("login_token")
    private String loginToken;
    @SerializedName("auth_name")
    private String authName;
    @SerializedName("auth_num")
    private String authNum;
    @SerializedName("is_new_user")
    private int newUser;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getAuthName() {
        return authName;
    }

    public String getAuthNum() {
        return authNum;
    }

    /** Only the value 1 means a user who has just registered. */
    public boolean isNewUser() {
        return newUser == 1;
    }
}
