/*
 * Wraps one channel's open courses so that PublicOpenCourseListHolder binds them as a single row.
 * The list is held as given, without a copy.
 */
package com.nj.baijiayun.module_main.bean;

import java.util.List;

/**
 * The open courses of one channel, shown as one row of the home list.
 */
public class PublicOpenListWrapperBean {
    private final List<PublicOpenCourseBean> list;

    public PublicOpenListWrapperBean(List<PublicOpenCourseBean> list) {
        this.list = list;
    }

    public List<PublicOpenCourseBean> getList() {
        return list;
    }
}
