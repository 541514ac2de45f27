/*
 * A multi-type RecyclerView adapter; its row types come from the DistributionTypeFactory it
 * creates.
 */
package com.nj.baijiayun.processor;

import android.content.Context;

import com.nj.baijiayun.refresh.recycleview.BaseMultipleTypeRvAdapter;
import com.nj.baijiayun.refresh.recycleview.ItemTypeFactory;

/**
 * The distribution goods list (DistributionTypeFactory).
 */
public final class Module_distributionAdapter extends BaseMultipleTypeRvAdapter {

    public Module_distributionAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemTypeFactory createTypeFactory() {
        return new DistributionTypeFactory();
    }
}
