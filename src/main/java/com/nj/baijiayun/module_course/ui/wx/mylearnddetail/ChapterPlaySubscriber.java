/*
 * Handles the play-info response for one chapter on behalf of MyLearnedCourseDetailPresenter,
 * reading and writing the presenter's fields directly. A loading indicator is shown before the
 * request and closed on success or failure. The subscription is registered with the presenter so
 * it is disposed along with it. The download flag picks the outcome: in-page playback through the
 * view, or handing the video info to VideoPlayHelper.
 */
package com.nj.baijiayun.module_course.ui.wx.mylearnddetail;

import android.app.Activity;

import com.nj.baijiayun.module_common.base.BaseObserver;
import com.nj.baijiayun.module_course.helper.CourseUtils;
import com.nj.baijiayun.module_course.bean.RoomApiWrapperBean;
import com.nj.baijiayun.module_public.helper.videoplay.bean.VideoPlayResponse;
import com.nj.baijiayun.module_public.helper.videoplay.VideoPlayHelper;

import io.reactivex.disposables.Disposable;

class ChapterPlaySubscriber extends BaseObserver<VideoPlayResponse> {
    ChapterPlaySubscriber(MyLearnedCourseDetailPresenter presenter, RoomApiWrapperBean bean, boolean download) {
        this.presenter = presenter;
        this.bean = bean;
        this.download = download;
    }

    final MyLearnedCourseDetailPresenter presenter;
    final RoomApiWrapperBean bean;
    final boolean download;

    @Override
    public void onPreRequest() {
        presenter.mView.showLoadV();
    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.addDisposable(d);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onSuccess(VideoPlayResponse response) {
        // Course and chapter ids are bound to the video info before the branch, so every success
        // path carries them.
        VideoPlayHelper.bindCourseInfo(response.getData().getVideoInfo(), presenter.courseId, bean.getChapterId());
        presenter.mView.closeLoadV();
        // True when the request comes from downloadChapter or playChapter. Only this path records
        // playingChapterId, which downloadChapter compares against to skip a repeat request.
        if (download) {
            presenter.playingChapterId = bean.getChapterId();
            presenter.mView.playVideo(response.getData().getVideoInfo().getToken(), response.getData().getVideoInfo().getVideo_id());
        } else {
            if (bean.isPlay()) {
                VideoPlayHelper.play(response.getData(), presenter.course.getCourseType());
            } else {
                VideoPlayHelper.startPlayActivity((Activity) presenter.mView, response.getData().getVideoInfo(), CourseUtils.findSectionInfo(bean, presenter.chapterList), CourseUtils.toCoursePlayInfo(presenter.course));
            }
        }
    }

    @Override
    public void onFail(Exception e) {
        presenter.mView.closeLoadV();
        presenter.mView.showToastMsg(e.getMessage());
    }

}
