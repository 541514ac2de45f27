/*
 * Sets up the item types for a learned-course detail list. The course entry nested in its wrapper
 * bean, chapters, data items and sections are each tied to one holder class in the inherited map.
 */
package com.nj.baijiayun.processor;

import com.nj.baijiayun.module_course.adapter.holder.CourseValidHolder;
import com.nj.baijiayun.module_course.adapter.my_course.MyLearnedCourseChapterHolder;
import com.nj.baijiayun.module_course.adapter.my_course.MyLearnedCourseSectionHolder;
import com.nj.baijiayun.module_course.adapter.my_course.MyLearnedDatumHolder;
import com.nj.baijiayun.module_course.bean.wx.ChapterBean;
import com.nj.baijiayun.module_course.bean.wx.DatumBean;
import com.nj.baijiayun.module_course.bean.wx.MyLearnedDetailWrapperBean;
import com.nj.baijiayun.module_course.bean.wx.SectionBean;
import com.nj.baijiayun.refresh.recycleview.BaseItemTypeFactory;

public final class MyLearnedTypeFactory extends BaseItemTypeFactory {
    @Override
    public void registerTypes() {
        // The nested Course class is registered rather than its wrapper, so rows must hold the
        // inner course object.
        holderMap.put(MyLearnedDetailWrapperBean.Course.class, CourseValidHolder.class);
        holderMap.put(ChapterBean.class, MyLearnedCourseChapterHolder.class);
        holderMap.put(DatumBean.class, MyLearnedDatumHolder.class);
        holderMap.put(SectionBean.class, MyLearnedCourseSectionHolder.class);
    }

    @Override
    public int getTypeCount() {
        return 4;
    }

}
