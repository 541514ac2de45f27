/*
 * A multi-type RecyclerView adapter for the course outline; it supplies the type factory and
 * leaves everything else to BaseMultipleTypeRvAdapter.
 */
package com.nj.baijiayun.processor;

import android.content.Context;

import com.nj.baijiayun.refresh.recycleview.BaseMultipleTypeRvAdapter;
import com.nj.baijiayun.refresh.recycleview.ItemTypeFactory;

public final class Module_courseOutlineAdapter extends BaseMultipleTypeRvAdapter {

    public Module_courseOutlineAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemTypeFactory createTypeFactory() {
        // Chapters, sections, their material files and system-course rows, as NewOutlineTypeFactory
        // registers them.
        return new NewOutlineTypeFactory();
    }
}
