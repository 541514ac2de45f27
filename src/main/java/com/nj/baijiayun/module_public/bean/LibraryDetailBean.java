/*
 * Holds one library entry, as returned by getLibraryDetail.
 */
package com.nj.baijiayun.module_public.bean;

/**
 * One library entry: its id, title and text.
 */
public class LibraryDetailBean {
    private int id;
    private String title;
    private String content;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
