/*
 * Click handler that picks a message based on the course's state and shows it in a one-button
 * dialog built from the holder's context.
 */
package com.nj.baijiayun.module_course.adapter.course_detail_holder;

import android.view.View;

import com.nj.baijiayun.module_common.util.DialogFactory;
import com.nj.baijiayun.module_course.helper.CourseUtils;
import com.nj.baijiayun.module_public.bean.PublicCourseDetailBean;

/**
 * Explains the course's validity when its info icon is tapped.
 */
class CourseEndInfoClickListener implements View.OnClickListener {
    private final DetailBaseInfoHolder holder;
    private final PublicCourseDetailBean bean;

    CourseEndInfoClickListener(DetailBaseInfoHolder holder, PublicCourseDetailBean bean) {
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // A course that needs renewal gets a fixed renewal hint. Any other course gets a prefix
        // followed by the validity text from CourseUtils.
        String text = bean.isNeedContinueBuy() ? "课程已过期，续费后可继续学习"
                : "购买后学习有效期：" + CourseUtils.buildValidityText(bean);
        // A new dialog is built on every tap. With no positive listener set, its button only
        // closes it.
        DialogFactory.createMDDialog(holder.getContext()).setContent(text).hideNegativeButton().show();
    }
}
