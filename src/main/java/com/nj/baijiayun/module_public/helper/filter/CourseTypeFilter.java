/*
 * Converts course-type beans into tab items, keeping each bean's id and name in list order, and
 * hands them to the filter tab; a null list leaves the tab untouched.
 */
package com.nj.baijiayun.module_public.helper.filter;

import com.nj.baijiayun.module_common.widget.tabs.SingleItem;
import com.nj.baijiayun.module_public.bean.PublicCourseTypeBean;
import com.nj.baijiayun.module_public.widget.filter_tabs.FilterTab;

import java.util.ArrayList;
import java.util.List;

public class CourseTypeFilter {
    public static void buildFilterTabs(List<PublicCourseTypeBean> list, FilterTab filterTab) {
        // An empty list still calls setItems with an empty list, so any existing items are
        // replaced.
        if (list != null) {
            List<SingleItem> arrayList = new ArrayList<>();
            for (PublicCourseTypeBean publicCourseTypeBean : list) {
                arrayList.add(new SingleItem(publicCourseTypeBean.getId(), publicCourseTypeBean.getName()));
            }
            filterTab.setItems(arrayList);
        }
    }
}
