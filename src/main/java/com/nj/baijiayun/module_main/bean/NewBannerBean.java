/*
 * Read-only banner data: the image, the link content and a numeric link type that is 0 when unset.
 */
package com.nj.baijiayun.module_main.bean;

/**
 * A home-page banner: its image and where a tap leads (link type and content, see RouterParams).
 */
public class NewBannerBean {
    private String img;
    private String linkContent;
    private int linkType;

    public String getImg() {
        return img;
    }

    public String getLinkContent() {
        return linkContent;
    }

    public int getLinkType() {
        return linkType;
    }
}
