/*
 * Item types for the course outline list. Chapter, data-item and section beans use the outline
 * holders, and a public course bean is drawn with the system outline holder.
 */
package com.nj.baijiayun.processor;

import com.nj.baijiayun.module_course.adapter.outline_holder.NewChapterHolder;
import com.nj.baijiayun.module_course.adapter.outline_holder.NewDatumHolder;
import com.nj.baijiayun.module_course.adapter.outline_holder.NewSectionHolder;
import com.nj.baijiayun.module_course.adapter.outline_holder.SystemOutLineholder;
import com.nj.baijiayun.module_course.bean.wx.ChapterBean;
import com.nj.baijiayun.module_course.bean.wx.DatumBean;
import com.nj.baijiayun.module_course.bean.wx.SectionBean;
import com.nj.baijiayun.module_public.bean.PublicCourseBean;
import com.nj.baijiayun.refresh.recycleview.BaseItemTypeFactory;

public final class NewOutlineTypeFactory extends BaseItemTypeFactory {
    @Override
    public void registerTypes() {
        holderMap.put(ChapterBean.class, NewChapterHolder.class);
        holderMap.put(DatumBean.class, NewDatumHolder.class);
        holderMap.put(SectionBean.class, NewSectionHolder.class);
        // Other factories use the same bean class but bind it to different holders, so the view
        // for this bean depends on which factory the adapter builds.
        holderMap.put(PublicCourseBean.class, SystemOutLineholder.class);
    }

    @Override
    public int getTypeCount() {
        return 4;
    }

}
