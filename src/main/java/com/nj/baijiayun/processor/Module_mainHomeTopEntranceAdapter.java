/*
 * A multi-type list adapter whose rows are typed and built by a HomeTopEntranceTypeFactory;
 * BaseMultipleTypeRvAdapter does all binding and click handling.
 */
package com.nj.baijiayun.processor;

import android.content.Context;

import com.nj.baijiayun.refresh.recycleview.BaseMultipleTypeRvAdapter;
import com.nj.baijiayun.refresh.recycleview.ItemTypeFactory;

/**
 * The entrances at the top of the home page (HomeTopEntranceTypeFactory).
 */
public final class Module_mainHomeTopEntranceAdapter extends BaseMultipleTypeRvAdapter {

    public Module_mainHomeTopEntranceAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemTypeFactory createTypeFactory() {
        // Called once, on first use, by getTypeFactory, and then kept.
        return new HomeTopEntranceTypeFactory();
    }
}
