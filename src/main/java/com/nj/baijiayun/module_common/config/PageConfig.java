/*
 * Holds a paging constant only; the private constructor keeps the class from being instantiated.
 */
package com.nj.baijiayun.module_common.config;

/**
 * Paging of list requests.
 */
public final class PageConfig {
    /** Items per page when the caller asks for no other limit. */
    public static final int PAGE_SIZE = 10;

    private PageConfig() {
    }
}
