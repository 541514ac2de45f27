/*
 * Holds the ids of the binding variables; each value must match the id-to-name table in
 * DataBinderMapperImpl.
 */
package com.baijiayun.live.ui;

/**
 * Ids of the bindable variables of the live-UI layouts (the numbering the app's mapper lists).
 */
public class BR {
    public static final int _all = 0;

    public static final int pptviewmodel = 10;
}
