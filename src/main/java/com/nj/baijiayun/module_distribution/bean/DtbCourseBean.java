/*
 * Holds a shared course's id, title, cover and commission text. DtbCourseHolderResolver reads the
 * cover to choose between the plain row and the cover row.
 */
package com.nj.baijiayun.module_distribution.bean;

/**
 * A course one can share for a commission; cover may be empty.
 */
public class DtbCourseBean {
    private int id;
    private String title;
    private String cover;
    private String commission;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getCommission() {
        return commission;
    }
}
