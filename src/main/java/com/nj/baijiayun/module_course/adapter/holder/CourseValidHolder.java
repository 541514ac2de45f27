/*
 * Recycler row that turns a learned course's validity into one line of text in tv_valid_time,
 * checking three cases in a fixed order.
 */
package com.nj.baijiayun.module_course.adapter.holder;

import android.view.ViewGroup;

import com.nj.baijiayun.module_course.R;
import com.nj.baijiayun.module_course.bean.wx.MyLearnedDetailWrapperBean;
import com.nj.baijiayun.module_course.helper.CourseUtils;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerHolder;

/**
 * Row of a course the user has: how long it may still be studied (an end date, or long-term when
 * the course has none), or that it has expired.
 */
public class CourseValidHolder extends BaseRecyclerHolder<MyLearnedDetailWrapperBean.Course> {

    public CourseValidHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public int bindLayout() {
        return R.layout.course_item_course_valid;
    }

    @Override
    public void bindData(MyLearnedDetailWrapperBean.Course course, int position, BaseRecyclerAdapter adapter) {
        String validity;
        // Expiry is checked first, so an invalid course shows as expired even if it has an end
        // time.
        if (!course.isValid()) {
            validity = "课程已过期";
        } else if (course.getValidEndTime() > 0) {
            validity = "学习有效期：" + CourseUtils.formatDate(course.getValidEndTime()) + " 截止";
        } else {
            validity = "学习有效期：长期有效";
        }
        setText(R.id.tv_valid_time, validity);
    }
}
