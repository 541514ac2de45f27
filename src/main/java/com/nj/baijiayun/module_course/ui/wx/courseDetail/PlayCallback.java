/*
 * Handles the play token request that CourseDetailPresenter starts for one room. It shows a
 * loading indicator before the request and hides it on success or failure. On success it either
 * starts a download, using the section found in the presenter's course list and the view's course,
 * or saves the course info and starts playback.
 */
package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import android.app.Activity;

import com.nj.baijiayun.module_common.base.BaseObserver;
import com.nj.baijiayun.module_course.bean.RoomApiWrapperBean;
import com.nj.baijiayun.module_course.helper.CourseUtils;
import com.nj.baijiayun.module_public.helper.videoplay.response.PlayTokenResponse;
import com.nj.baijiayun.module_public.helper.videoplay.VideoPlayHelper;

import io.reactivex.disposables.Disposable;

class PlayCallback extends BaseObserver<PlayTokenResponse> {

  final CourseDetailPresenter presenter;
  final RoomApiWrapperBean roomBean;

  PlayCallback(CourseDetailPresenter presenter, RoomApiWrapperBean roomBean) {
    this.presenter = presenter;
    this.roomBean = roomBean;
  }

  @Override
  public void onPreRequest() {
    presenter.view.showLoadV();
  }

  @Override
  public void onSubscribe(Disposable d) {
    presenter.addDisposable(d);
  }

  @Override
  public void onSuccess(PlayTokenResponse playTokenResponse) {
    presenter.view.closeLoadV();
    if (roomBean.isDownload()) {
      // The download branch casts the view to Activity, so this path needs the view to be an
      // Activity.
      VideoPlayHelper.download((Activity) presenter.view, playTokenResponse.getData().getToken(), CourseUtils.findSectionInfo(roomBean, presenter.courseList), CourseUtils.wrapCourseDetail(presenter.view.getCourseBean()));
    } else {
      VideoPlayHelper.saveCourseInfo(playTokenResponse.getData().getToken(), roomBean.getCourseId(), roomBean.getChapterId());
      VideoPlayHelper.play(playTokenResponse.getData(), roomBean.getCourseType());
    }

  }

  @Override
  public void onFail(Exception e) {
    presenter.view.closeLoadV();
    // The error message is shown as a toast after the loading indicator closes.
    presenter.view.showToastMsg(e.getMessage());
  }

  @Override
  public void onComplete() {
  }
}
