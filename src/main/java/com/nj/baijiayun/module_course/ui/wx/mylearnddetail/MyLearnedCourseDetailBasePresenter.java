/*
 * Declares the operations the learned-course screen calls on its presenter, and keeps mView in
 * step with the base attach and detach. mView is set after the base attachView and cleared after
 * detachView. Code that runs after detach therefore finds null and must check for it, as the
 * course-info subscriber does.
 */
package com.nj.baijiayun.module_course.ui.wx.mylearnddetail;

import com.nj.baijiayun.downloader.realmbean.DownloadTask;
import com.nj.baijiayun.module_common.mvp.BasePresenter;
import com.nj.baijiayun.module_course.bean.wx.SectionBean;

import java.util.List;

/**
 * Contract of the learned-course screen's presenter. mView is the attached view (the same object
 * as view).
 */
public abstract class MyLearnedCourseDetailBasePresenter extends BasePresenter<MyLearnedCourseDetailView> {
    protected MyLearnedCourseDetailView mView;

    @Override
    public void attachView(MyLearnedCourseDetailView view) {
        super.attachView(view);
        mView = view;
    }

    @Override
    public void detachView() {
        super.detachView();
        mView = null;
    }

    public abstract void goCourseDetail();

    public abstract void switchCourseHide();

    public abstract boolean isCourseLimit();

    public abstract boolean isCourseInvalid();

    public abstract boolean isRecordedCourse();

    public abstract boolean cannotStudy();

    public abstract void showQrCodeDialog();

    public abstract void playNextSection();

    public abstract void showCommentDialog();

    /**
     * Returns a raw List, so callers cast its elements themselves.
     */
    public abstract List getChapterList();

    public abstract void loadLearnedDetail();

    public abstract void openChapter(int id, boolean isMinClass);

    public abstract void watchChapter(int id, boolean isMinClass);

    public abstract void playChapter(int id, DownloadTask task);

    public abstract SectionBean getSection(int chapterId);
}
