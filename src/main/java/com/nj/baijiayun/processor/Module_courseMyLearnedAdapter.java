/*
 * A multi-type RecyclerView adapter whose only local choice is its factory: it builds a
 * MyLearnedTypeFactory, which decides the row types.
 */
package com.nj.baijiayun.processor;

import android.content.Context;

import com.nj.baijiayun.refresh.recycleview.BaseMultipleTypeRvAdapter;
import com.nj.baijiayun.refresh.recycleview.ItemTypeFactory;

/**
 * The learned-course list: the course row, its chapters, sections and their material files
 * (MyLearnedTypeFactory).
 */
public final class Module_courseMyLearnedAdapter extends BaseMultipleTypeRvAdapter {

    public Module_courseMyLearnedAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemTypeFactory createTypeFactory() {
        return new MyLearnedTypeFactory();
    }
}
