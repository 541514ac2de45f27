/*
 * The data of the bottom_nav answer from HomeTabService: the tab list, which is null until set.
 */
package com.nj.baijiayun.module_main.bean;

import java.util.List;

/**
 * The back-end's bottom-tab answer.
 */
public class HomeBottomTabWrapperBean {
    private List<HomeBottomTabBean> tabs;

    public List<HomeBottomTabBean> getTabs() {
        return tabs;
    }
}
