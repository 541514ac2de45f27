package com.nj.baijiayun.module_public.bean;

/**
 * A teacher as lists show them.
 */
public class PublicTeacherBean {
    private int id;
    private String name;
    private String avatar;
    private String intro;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIntro() {
        return intro;
    }
}
