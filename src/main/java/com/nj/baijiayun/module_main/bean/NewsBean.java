/*
 * Read-only news data. NewsHolder shows only the title; the creation time is kept as a string, and
 * id is 0 when unset.
 */
package com.nj.baijiayun.module_main.bean;

/**
 * A news item of a home-page news channel.
 */
public class NewsBean {
    private int id;
    private String title;
    private String cover;
    private String createdAt;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
