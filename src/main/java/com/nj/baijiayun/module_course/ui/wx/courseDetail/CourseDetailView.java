/*
 * Contract that the presenter's callbacks use to push outline or course list data, switch trial
 * viewing on or off, and read the current course.
 */
package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import com.nj.baijiayun.module_common.mvp.BaseView;
import com.nj.baijiayun.module_public.bean.PublicCourseDetailBean;

import java.util.List;

public interface CourseDetailView extends BaseView {
  void setOutLineData(List<Object> result);
  void showTrySee(boolean isFreely);

  PublicCourseDetailBean getCourseBean();
}
