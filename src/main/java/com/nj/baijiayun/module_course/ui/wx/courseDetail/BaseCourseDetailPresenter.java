/*
 * Abstract presenter for the course detail screen, tied to CourseDetailView, that declares
 * playback, outline loading and course list loading.
 */
package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import com.nj.baijiayun.module_common.mvp.BasePresenter;
import com.nj.baijiayun.module_course.bean.RoomApiWrapperBean;

public abstract class BaseCourseDetailPresenter extends BasePresenter<CourseDetailView> {
  public abstract void playCourse(RoomApiWrapperBean roomApiWrapperBean);
  public abstract void loadOutLine();
  public abstract void loadCourseList();
}
