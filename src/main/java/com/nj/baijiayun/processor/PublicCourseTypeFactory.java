/*
 * Registers the public course bean as the only type. This is the factory that the public module's
 * default adapter creates.
 */
package com.nj.baijiayun.processor;

import com.nj.baijiayun.module_public.bean.PublicCourseBean;
import com.nj.baijiayun.module_public.holder.PublicCourseHolder;
import com.nj.baijiayun.refresh.recycleview.BaseItemTypeFactory;

public final class PublicCourseTypeFactory extends BaseItemTypeFactory {


    @Override
    public void registerTypes() {
        holderMap.put(PublicCourseBean.class, PublicCourseHolder.class);
    }

    @Override
    public int getTypeCount() {
        return 1;
    }

}
