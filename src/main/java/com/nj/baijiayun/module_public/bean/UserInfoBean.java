package com.nj.baijiayun.module_public.bean;

/**
 * The signed-in user (start-path part).
 */
public class UserInfoBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
