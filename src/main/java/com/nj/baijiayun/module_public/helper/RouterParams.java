/*
 * Holds a link's target text and its type code, which RouterHelper.navigate reads to decide
 * whether and how to open it.
 */
package com.nj.baijiayun.module_public.helper;

/**
 * Where a banner or link leads: a web address (LINK_URL) or a page route or router name
 * (LINK_ROUTE); LINK_NONE opens nothing.
 */
public class RouterParams {
    public static final int LINK_NONE = 0;
    public static final int LINK_URL = 1;
    public static final int LINK_ROUTE = 2;

    private String linkContent;
    /**
     * Defaults to 0, which is LINK_NONE, so a link with no type set opens nothing.
     */
    private int linkType;

    public String getLinkContent() {
        return linkContent;
    }

    public void setLinkContent(String linkContent) {
        this.linkContent = linkContent;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }
}
