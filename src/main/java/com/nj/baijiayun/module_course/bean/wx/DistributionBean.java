/*
 * Holds a sharer's earning per sale as text, which the detail screen shows unchanged after a
 * currency sign.
 */
package com.nj.baijiayun.module_course.bean.wx;

/**
 * The share-profit offer of a course: what a sharer earns per sale.
 */
public class DistributionBean {
    private String money;

    public String getMoney() {
        return money;
    }
}
