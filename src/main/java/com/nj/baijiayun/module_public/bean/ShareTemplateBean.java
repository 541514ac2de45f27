/*
 * Holds one share-card template read from the back-end: its id and the address of its background
 * image.
 */
package com.nj.baijiayun.module_public.bean;

/**
 * A share-card template: its background image.
 */
public class ShareTemplateBean {
    private int id;
    private String img;

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }
}
