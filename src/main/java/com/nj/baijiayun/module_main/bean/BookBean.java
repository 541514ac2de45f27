/*
 * Read-only book data. The price is kept as a string, and HomeBookHolder shows only the title; id
 * defaults to 0 when unset.
 */
package com.nj.baijiayun.module_main.bean;

/**
 * A book of a home-page book channel.
 */
public class BookBean {
    private int id;
    private String title;
    private String cover;
    private String price;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getPrice() {
        return price;
    }
}
