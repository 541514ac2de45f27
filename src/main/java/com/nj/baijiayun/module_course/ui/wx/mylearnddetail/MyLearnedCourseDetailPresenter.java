/*
 * Drives the learned-course detail screen. It loads the detail and keeps the course, the chapter
 * list and a flattened section index. It turns user actions into requests whose results are
 * handled by the subscriber classes, which write back into its package-private fields. Chapter
 * playback runs through requestPlayInfo and ChapterPlaySubscriber, or straight from a finished
 * download task. course stays null until loadLearnedDetail succeeds, and several methods
 * dereference it without a check, so they need the detail loaded first.
 */
package com.nj.baijiayun.module_course.ui.wx.mylearnddetail;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.downloader.DownloadManager;
import com.nj.baijiayun.downloader.realmbean.DownloadTask;
import com.nj.baijiayun.module_common.util.DialogFactory;
import com.nj.baijiayun.module_common.widget.dialog.CommonMDDialog;
import com.nj.baijiayun.module_course.R;
import com.nj.baijiayun.module_course.api.CourseApi;
import com.nj.baijiayun.module_course.bean.RoomApiWrapperBean;
import com.nj.baijiayun.module_course.bean.wx.CourseQrBean;
import com.nj.baijiayun.module_course.bean.wx.MyLearnedDetailWrapperBean;
import com.nj.baijiayun.module_course.bean.wx.SectionBean;
import com.nj.baijiayun.module_course.helper.CourseUtils;
import com.nj.baijiayun.module_public.api.PublicApiManager;
import com.nj.baijiayun.module_public.helper.download.init.DownloadInitHelper;
import com.nj.baijiayun.module_public.p_base.dialog.QrCodeDialog;
import com.nj.baijiayun.module_public.widget.dialog.CommentDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class MyLearnedCourseDetailPresenter extends MyLearnedCourseDetailBasePresenter {

    @Inject
    int courseId;
    @Inject
    int courseType;
    @Inject
    CourseApi repository;
    MyLearnedDetailWrapperBean.Course course;
    /**
     * A raw list mixing SectionBean and ChapterBean entries, as returned by the detail request.
     */
    List chapterList;
    CourseQrBean courseQr;
    /**
     * Chapter last played through the download branch of ChapterPlaySubscriber; isCurrentChapter
     * compares against it.
     */
    int playingChapterId;
    Map<Integer, SectionBean> sectionMap = new HashMap<>();
    /**
     * Sections in display order, used by playNextSection to find the following one.
     */
    List<SectionBean> sectionList = new ArrayList<>();
    /**
     * Chapter most recently requested for playback; playNextSection starts from it.
     */
    private int currentChapterId;

    @Inject
    public MyLearnedCourseDetailPresenter() {
    }

    @Override
    public void goCourseDetail() {
        ARouter.getInstance().build("/course/detail").withInt("courseId", courseId).navigation();
    }

    @Override
    public void switchCourseHide() {
        // Restoring a hidden course goes straight to the request. Hiding first shows a one-button
        // hint dialog and sends the request only after its positive button. The current hide state
        // is passed so HideCourseSubscriber can set the opposite.
        if (course.isHide()) {
            setHideCourse(courseId, course.isHide());
        } else {
            CommonMDDialog commonMDDialog = DialogFactory.createMDDialog((Context) mView);
            commonMDDialog.hideNegativeButton().setContent(((Context) mView).getString(R.string.course_hide_course_hint)).setPositiveText(R.string.public_i_known).setOnPositiveClickListener(() -> {
                setHideCourse(courseId, course.isHide());
                commonMDDialog.dismiss();
            }).show();
        }
    }

    @Override
    public boolean isCourseLimit() {
        return course.isLimit();
    }

    @Override
    public boolean isCourseInvalid() {
        return !course.isValid();
    }

    @Override
    public boolean isRecordedCourse() {
        return CourseUtils.isRecordedType(courseType);
    }

    @Override
    public boolean cannotStudy() {
        // Unlike the checks above, a missing course counts as unable to study instead of failing.
        return course == null || !course.isCanStudy();
    }

    @Override
    public void showQrCodeDialog() {
        if (courseQr == null) {
            return;
        }
        QrCodeDialog dialog = new QrCodeDialog((Context) mView, courseQr.getCourseQrcodeImg());
        dialog.applyCoverLayout();
        dialog.show();
    }

    @Override
    public void playNextSection() {
        // Example: with sectionList S1, S2, S3 and currentChapterId equal to S2's id, S2 is
        // unchecked and S3 is checked and played. From S3 nothing happens, and an id that is not
        // in sectionMap also does nothing.
        SectionBean section = sectionMap.get(currentChapterId);
        if (section == null) {
            return;
        }
        int position = sectionList.indexOf(section);
        if (position == sectionList.size() - 1) {
            return;
        }
        section.setChecked(false);
        section = sectionList.get(position + 1);
        section.setChecked(true);
        // A finished download plays locally through playChapter; otherwise play info is fetched as
        // in downloadChapter.
        if (section.isDownloadComplete()) {
            playChapter(section.getId(), section.getDownloadItem());
        } else {
            downloadChapter(section.getId());
        }
        mView.switchNextRefreshUi();
    }

    final void initDownload() {
        new DownloadInitHelper().init();
    }

    public void loadCourseInfo() {
        submitRequest(repository.getCourseInfo(courseId), new CourseInfoSubscriber(this));
    }

    final void refreshCommentBtn() {
        if (course != null) {
            mView.setCommentBtnText(course.isCommented());
        }
    }

    private CommentDialog commentDialog;

    @Override
    public void showCommentDialog() {
        if (course == null) {
            return;
        }
        // The dialog is built once and reused. Its change listener writes the draft content and
        // grade into course, so reopening the dialog shows them again through setCommentInfo.
        if (commentDialog == null) {
            commentDialog = new CommentDialog((Activity) mView).setOnContentChangeListener((content, grade) -> {
                course.setCommentContent(content);
                course.setGrade(grade);
            }).setOnSubmitListener((content, grade) -> submitComment(content, grade));
        }
        commentDialog.showDialog();
        commentDialog.setCommentInfo(course.isCommented(), course.getCommentContent(), course.getGrade());
    }

    private void submitComment(String content, int grade) {
        mView.showLoadV();
        submitRequest(repository.submitComment(grade, content, courseId, 1), new CommentSubscriber(this));
    }

    @Override
    public List getChapterList() {
        return chapterList;
    }

    @Override
    public void loadLearnedDetail() {
        submitRequest(repository.getMyLearnedDetail(courseId), new LearnedDetailSubscriber(this));
    }

    /**
     * 播放指定章节，已在播放时不重复请求
     */
    public void downloadChapter(int id) {
        // Recorded before the repeat check, so playNextSection follows this chapter even when no
        // request is sent.
        currentChapterId = id;
        if (isCurrentChapter(id)) {
            return;
        }
        // The true flag sends the result to the in-page playVideo branch, which also updates
        // playingChapterId.
        requestPlayInfo(RoomApiWrapperBean.create().setDownload(false).
                setChapterId(id), true);
    }


    @Override
    public void openChapter(int id, boolean isMinClass) {
        // The bean is built in playback mode with no play type, while the false flag routes the
        // result to VideoPlayHelper. currentChapterId is left unchanged.
        requestPlayInfo(createRoomBean(id, isMinClass, true), false);
    }

    @Override
    public void watchChapter(int id, boolean isMinClass) {
        currentChapterId = id;
        requestPlayInfo(createRoomBean(id, isMinClass, false), false);
    }

    private RoomApiWrapperBean createRoomBean(int id, boolean isMinClass, boolean isPlaybackMode) {
        SectionBean section = getSection(id);
        RoomApiWrapperBean apiWrapperBean = RoomApiWrapperBean.create()
                .setCourseType(courseType)
                .setDownload(isPlaybackMode)
                .setChapterId(id);
        // Only non-playback requests carry a play type, derived from the indexed section.
        if (!isPlaybackMode) {
            apiWrapperBean.setType(CourseUtils.getSectionPlayType(section));
        }
        if (isMinClass) {
            apiWrapperBean.setMinClass();
        }
        return apiWrapperBean;
    }

    private boolean isCurrentChapter(int id) {
        return playingChapterId == id;
    }

    private void setHideCourse(int courseId, boolean isHide) {
        mView.showLoadV();
        submitRequest(repository.changeCourseHide(courseId), new HideCourseSubscriber(this, isHide));
    }

    @Override
    public void playChapter(int id, DownloadTask task) {
        currentChapterId = id;
        // Only a task whose status equals 1 plays from local storage. A null task or any other
        // status fetches play info online as downloadChapter does, but without the repeat check.
        if (task == null || task.getStatus() != 1) {
            requestPlayInfo(RoomApiWrapperBean.create().setDownload(false).setChapterId(id), true);
        } else {
            mView.playVideo(DownloadManager.toDownloadInfo(task).getVideoDownloadInfo());
        }
    }

    @Override
    public SectionBean getSection(int chapterId) {
        return sectionMap.get(chapterId);
    }

    private void requestPlayInfo(RoomApiWrapperBean bean, boolean download) {
        // Chapter id, periods id and play type come from the bean; the download flag decides which
        // branch of ChapterPlaySubscriber handles the result.
        submitRequest(PublicApiManager.getService().getPlayInfo(bean.getChapterId(), bean.getPeriodsId(), bean.getType()), new ChapterPlaySubscriber(this, bean, download));
    }

}
