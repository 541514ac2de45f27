/*
 * Holds one page of a list answer. total is the full count across pages, not the size of this
 * page's list.
 */
package com.nj.baijiayun.module_public.bean;

import java.util.List;

/**
 * One page of a list answer: its rows and the total count.
 */
public class BaseListBean<T> {
    private List<T> list;
    private int total;

    public List<T> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
