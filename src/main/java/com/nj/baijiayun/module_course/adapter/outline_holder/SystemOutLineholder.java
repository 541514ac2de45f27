/*
 * Binds a related course card inside an outline with its root background removed. Tapping it
 * either starts playback of a public course or opens the course detail screen through the router.
 */
package com.nj.baijiayun.module_course.adapter.outline_holder;

import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.module_course.R;
import com.nj.baijiayun.module_course.ui.wx.courseDetail.WxCourseDetailActivity;
import com.nj.baijiayun.module_public.config.CourseTypes;
import com.nj.baijiayun.module_public.bean.PublicCourseBean;
import com.nj.baijiayun.module_public.holder.PublicCourseHolder;

public class SystemOutLineholder extends PublicCourseHolder {
    public SystemOutLineholder(ViewGroup parent) {
        super(parent);

        //去掉背景色
        getView(R.id.cl_root).setBackground(null);
        getConvertView().setOnClickListener(v -> {
            // Public courses play directly with their play id and type; every other type navigates
            // to /course/detail with the tapped course's id.
            if (CourseTypes.isPublicCourse(getClickModel().getCourseType())) {//听课
                playPublicOpenCourse(getContext(), getClickModel().getPlayId(), getClickModel().getCourseType());
            } else {
                Postcard postcard = ARouter.getInstance().build("/course/detail");
                postcard.withInt("courseId", getClickModel().getId());
                // Only when hosted in WxCourseDetailActivity, and only if that screen's course is
                // a system course, is its id added as system_course_id.
                if (getContext() instanceof WxCourseDetailActivity) {
                    PublicCourseBean courseBean = ((WxCourseDetailActivity) getContext()).getPresenter().getCourseBean();
                    if (CourseTypes.isSystemCourse(courseBean.getCourseType())) {
                        postcard.withInt("system_course_id", courseBean.getId());
                    }
                }
                postcard.navigation();
            }
        });

    }


}
