/*
 * Holds one course type read from the back-end, its numeric id and display name, exposed through
 * read-only getters.
 */
package com.nj.baijiayun.module_public.bean;

/**
 * One course type of the back-end's list: its id and name.
 */
public class PublicCourseTypeBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
