/*
 * Holds only a title, which DtbChannelHolder shows as the row text.
 */
package com.nj.baijiayun.module_distribution.bean;

/**
 * A channel header of the distribution goods list.
 */
public class ChannelBean {
    private String title;

    public String getTitle() {
        return title;
    }
}
