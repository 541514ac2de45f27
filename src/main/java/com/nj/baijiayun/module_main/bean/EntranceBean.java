/*
 * Read-only entrance data. HomeTopEntranceHolder reads only the title; the icon and router are
 * exposed through getters.
 */
package com.nj.baijiayun.module_main.bean;

/**
 * A fixed entrance at the top of the home page (title, icon, router).
 */
public class EntranceBean {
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
