/*
 * A multi-type list adapter whose type factory registers only the public course bean, so that bean
 * is the one row type it maps to a holder.
 */
package com.nj.baijiayun.processor;

import android.content.Context;

import com.nj.baijiayun.refresh.recycleview.BaseMultipleTypeRvAdapter;
import com.nj.baijiayun.refresh.recycleview.ItemTypeFactory;

public final class Module_publicDefaultAdapter extends BaseMultipleTypeRvAdapter {

    public Module_publicDefaultAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemTypeFactory createTypeFactory() {
        return new PublicCourseTypeFactory();
    }
}
