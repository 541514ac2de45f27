/*
 * Maps each detail bean class to the holder class that renders it, using the holderMap inherited
 * from BaseItemTypeFactory.
 */
package com.nj.baijiayun.processor;

import com.nj.baijiayun.module_course.adapter.course_detail_holder.DetailAssembleRuleHolder;
import com.nj.baijiayun.module_course.adapter.course_detail_holder.DetailBaseInfoHolder;
import com.nj.baijiayun.module_course.bean.wx.AssembleCourseBean;
import com.nj.baijiayun.module_public.bean.PublicCourseDetailBean;
import com.nj.baijiayun.refresh.recycleview.BaseItemTypeFactory;

/**
 * The header rows of the course detail screen: the course's base info, and the group-buy rules
 * link shown with the course's group buy.
 */
public final class CourseDetailTypeFactory extends BaseItemTypeFactory {
    @Override
    public void registerTypes() {
        holderMap.put(PublicCourseDetailBean.class, DetailBaseInfoHolder.class);
        holderMap.put(AssembleCourseBean.class, DetailAssembleRuleHolder.class);
    }

    @Override
    public int getTypeCount() {
        // This equals the number of entries registered in registerTypes.
        return 2;
    }

}
