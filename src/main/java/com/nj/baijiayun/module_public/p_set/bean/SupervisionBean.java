/*
 * Read-only record of an id, a title and a status int; isOpen counts only the value 1 as on and
 * every other value as off.
 */
package com.nj.baijiayun.module_public.p_set.bean;

/**
 * One parental-supervision item: a reminder and whether it is on.
 */
public class SupervisionBean {
    private int id;
    private String title;
    private int status;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isOpen() {
        return status == 1;
    }
}
