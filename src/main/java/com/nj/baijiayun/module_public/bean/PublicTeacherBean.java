/*
 * Describes a teacher for display on a course row, either read from the back-end or built locally
 * from a name and avatar.
 */
package com.nj.baijiayun.module_public.bean;

/**
 * A teacher shown on a course row: name and avatar.
 */
public class PublicTeacherBean {
    private int id;
    private String name;
    private String avatar;
    private String intro;

    public PublicTeacherBean() {
    }

    /**
     * Builds a teacher for display only, so id stays 0 and intro stays null.
     */
    public PublicTeacherBean(String name, String avatar) {
        this.name = name;
        this.avatar = avatar;
    }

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
