/*
 * Presenter for the course detail screen that sends requests through the injected APIs and hands
 * each response to its own callback. Outline and course list requests use the injected course id.
 * Playback first checks for a logged-in user and only then asks for a play token.
 */
package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.module_course.api.CourseApi;
import com.nj.baijiayun.module_course.bean.RoomApiWrapperBean;
import com.nj.baijiayun.module_public.api.AccountApi;
import com.nj.baijiayun.module_public.helper.UserSession;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CourseDetailPresenter extends BaseCourseDetailPresenter {

  @Inject
  CourseApi courseApi;
  @Inject
  AccountApi publicApi;
  @Inject
  int courseId;

  /**
   * CourseListCallback fills this with the latest course list, and PlayCallback searches it for
   * the section to download.
   */
  List<Object> courseList = new ArrayList<>();


  @Inject
  public CourseDetailPresenter() {
  }

  @Override
  public void loadCourseList() {
    subscribe(courseApi.getSystemCourseList(courseId), new CourseListCallback(this));
  }


  @Override
  public void playCourse(RoomApiWrapperBean roomBean) {
    startPlayback(roomBean);
  }

  public void startPlayback(RoomApiWrapperBean roomBean) {
    // When there is no user info, the login route opens and no token request is sent.
    if (UserSession.getInstance().getUserInfo() == null) {
      ARouter.getInstance().build("/public/login").navigation();
      return;
    }
    subscribe(publicApi.getPlayToken(roomBean.getChapterId(), roomBean.getPeriodsId(), roomBean.getType()), new PlayCallback(this, roomBean));
  }


  @Override
  public void loadOutLine() {
    subscribe(courseApi.getCourseOutLine(courseId), new OutLineCallback(this));
  }

}
