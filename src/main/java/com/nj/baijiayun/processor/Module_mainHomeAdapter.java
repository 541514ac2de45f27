/*
 * A multi-type list adapter whose rows are typed and built by a HomeTypeFactory;
 * BaseMultipleTypeRvAdapter does all binding and click handling.
 */
package com.nj.baijiayun.processor;

import android.content.Context;

import com.nj.baijiayun.refresh.recycleview.BaseMultipleTypeRvAdapter;
import com.nj.baijiayun.refresh.recycleview.ItemTypeFactory;

/**
 * The home list: channel headers and their items (HomeTypeFactory).
 */
public final class Module_mainHomeAdapter extends BaseMultipleTypeRvAdapter {

    public Module_mainHomeAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemTypeFactory createTypeFactory() {
        // Called once, on first use, by getTypeFactory, and then kept.
        return new HomeTypeFactory();
    }
}
