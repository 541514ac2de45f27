/*
 * Read-only open-course data. PublicOpenCourseListHolder shows only the title; the start time is
 * kept as a string, and id is 0 when unset.
 */
package com.nj.baijiayun.module_main.bean;

/**
 * An open (free, live) course of a home-page open-course channel.
 */
public class PublicOpenCourseBean {
    private int id;
    private String title;
    private String cover;
    private String startTime;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getStartTime() {
        return startTime;
    }
}
