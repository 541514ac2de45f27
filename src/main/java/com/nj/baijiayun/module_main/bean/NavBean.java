/*
 * Read-only navigation entry data. HomeTopNavEntranceHolder reads only the title; the icon and
 * router are exposed through getters.
 */
package com.nj.baijiayun.module_main.bean;

/**
 * A home-page navigation entry; its router names the tab or page it opens.
 */
public class NavBean {
    private String title;
    private String icon;
    private String router;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getRouter() {
        return router;
    }
}
