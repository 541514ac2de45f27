/*
 * Builds the item type table for the home page list by putting eight bean-to-holder pairs into the
 * inherited holder map. The pairs cover teacher list wrappers, channel info, books, public
 * courses, banner items, news, public open course list wrappers and single teachers. getTypeCount
 * reports the same eight, so a new pair here needs the count raised with it.
 */
package com.nj.baijiayun.processor;

import com.nj.baijiayun.module_main.adapter.wx.AppointTeacherListItemHolder;
import com.nj.baijiayun.module_main.adapter.wx.ChannelHolder;
import com.nj.baijiayun.module_main.adapter.wx.HomeBookHolder;
import com.nj.baijiayun.module_main.adapter.wx.HomeCourseHolder;
import com.nj.baijiayun.module_main.adapter.wx.NewBannerWxHolder;
import com.nj.baijiayun.module_main.adapter.wx.NewsHolder;
import com.nj.baijiayun.module_main.adapter.wx.PublicOpenCourseListHolder;
import com.nj.baijiayun.module_main.adapter.wx.TeacherHolder;
import com.nj.baijiayun.module_main.bean.AppointTeacherListWrapperBean;
import com.nj.baijiayun.module_main.bean.BookBean;
import com.nj.baijiayun.module_main.bean.NewsBean;
import com.nj.baijiayun.module_main.bean.PublicOpenListWrapperBean;
import com.nj.baijiayun.module_main.bean.WxBannerItemBean;
import com.nj.baijiayun.module_main.bean.wx.ChannelInfoBean;
import com.nj.baijiayun.module_public.bean.PublicCourseBean;
import com.nj.baijiayun.module_public.bean.PublicTeacherBean;
import com.nj.baijiayun.refresh.recycleview.BaseItemTypeFactory;

public final class HomeTypeFactory extends BaseItemTypeFactory {
    @Override
    public void registerTypes() {
        holderMap.put(AppointTeacherListWrapperBean.class, AppointTeacherListItemHolder.class);
        holderMap.put(ChannelInfoBean.class, ChannelHolder.class);
        holderMap.put(BookBean.class, HomeBookHolder.class);
        holderMap.put(PublicCourseBean.class, HomeCourseHolder.class);
        holderMap.put(WxBannerItemBean.class, NewBannerWxHolder.class);
        holderMap.put(NewsBean.class, NewsHolder.class);
        holderMap.put(PublicOpenListWrapperBean.class, PublicOpenCourseListHolder.class);
        holderMap.put(PublicTeacherBean.class, TeacherHolder.class);
    }


    @Override
    public int getTypeCount() {
        // One for each holderMap.put in registerTypes; keep the two in step.
        return 8;
    }

}
