/*
 * Read-only picture-row data. NewBannerWxHolder writes only img into the row; the link content and
 * the link type (0 when unset) are exposed through getters.
 */
package com.nj.baijiayun.module_main.bean;

/**
 * A picture row of the home list, with where a tap leads.
 */
public class WxBannerItemBean {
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
