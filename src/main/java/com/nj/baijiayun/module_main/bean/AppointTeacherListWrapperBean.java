/*
 * Holds the list of bookable teachers without a setter or constructor; a null list binds as an
 * empty row in AppointTeacherListItemHolder.
 */
package com.nj.baijiayun.module_main.bean;

import com.nj.baijiayun.module_public.bean.PublicTeacherBean;

import java.util.List;

/**
 * The teachers one can book, shown as one row of the home list.
 */
public class AppointTeacherListWrapperBean {
    private List<PublicTeacherBean> list;

    public List<PublicTeacherBean> getList() {
        return list;
    }
}
