/*
 * Adds nothing to BaseRecyclerHolder; a row type extends it and overrides bindLayout and bindData.
 */
package com.nj.baijiayun.refresh.recycleview;

import android.view.ViewGroup;

/**
 * A row type of a multi-type list, for rows that only show their data.
 */
public class BaseViewHolder<T> extends BaseRecyclerHolder<T> {

    public BaseViewHolder(ViewGroup parent) {
        super(parent);
    }
}
