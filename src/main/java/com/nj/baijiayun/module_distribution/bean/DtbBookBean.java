/*
 * Holds a shared book's id, title and commission. The commission is kept as text, not a number,
 * and DtbBookHolder shows only the title.
 */
package com.nj.baijiayun.module_distribution.bean;

/**
 * A book one can share for a commission.
 */
public class DtbBookBean {
    private int id;
    private String title;
    private String commission;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCommission() {
        return commission;
    }
}
