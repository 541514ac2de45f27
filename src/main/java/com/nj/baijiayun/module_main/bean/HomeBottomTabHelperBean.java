/*
 * Wraps the tab list in its own type so that MainActivity can recognise the stored config value
 * with instanceof. The list is kept as passed, without a copy.
 */
package com.nj.baijiayun.module_main.bean;

import java.util.List;

/**
 * The bottom tabs as stored in the config ("bottom_nav_key").
 */
public class HomeBottomTabHelperBean {
    private final List<HomeBottomTabBean> tabs;

    public HomeBottomTabHelperBean(List<HomeBottomTabBean> tabs) {
        this.tabs = tabs;
    }

    public List<HomeBottomTabBean> getTabs() {
        return tabs;
    }
}
