package com.nj.baijiayun.module_public.bean;

/**
 * The signed-in user (start-path part).
 */
public class UserInfoBean {
    private int id;
    private String name;
    /** The session token the back-end handed out with this user (set on login). */
    private String token;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }
}
