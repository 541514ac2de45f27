/*
 * Loads the learned-course detail into MyLearnedCourseDetailPresenter and shows it. On success it
 * stores the course and chapter list on the presenter and flattens the list into the section map
 * and ordered section list used by chapter playback and playNextSection. It then fills the view.
 * On failure it shows the error and the error-data view. The load view here is showLoadView, where
 * the other subscribers use showLoadV.
 */
package com.nj.baijiayun.module_course.ui.wx.mylearnddetail;

import com.nj.baijiayun.module_common.base.BaseObserver;
import com.nj.baijiayun.module_course.bean.response.MyLearnedDetailResponse;
import com.nj.baijiayun.module_course.bean.wx.ChapterBean;
import com.nj.baijiayun.module_course.bean.wx.SectionBean;

import io.reactivex.disposables.Disposable;

import java.util.List;

class LearnedDetailSubscriber extends BaseObserver<MyLearnedDetailResponse> {
    LearnedDetailSubscriber(MyLearnedCourseDetailPresenter presenter) {
        this.presenter = presenter;
    }

    final MyLearnedCourseDetailPresenter presenter;

    @Override
    public void onPreRequest() {
        presenter.mView.showLoadView();
    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.addDisposable(d);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onSuccess(MyLearnedDetailResponse response) {
        // The course info request and download setup start here, before course and chapterList are
        // replaced below.
        presenter.loadCourseInfo();
        presenter.initDownload();
        presenter.course = response.getData().getCourse();
        presenter.chapterList = response.getData().getResult();
        buildSectionMap();
        // Must follow the course assignment, because refreshCommentBtn does nothing while course
        // is null.
        presenter.refreshCommentBtn();

        presenter.mView.setInfo(response.getData());
        presenter.mView.showContentView();
        presenter.mView.setCourseHideStatus(presenter.course.isHide());
        presenter.mView.hideCourseItemVisible(presenter.course.isValid());
    }

    /**
     * An entry is either a top-level SectionBean or a ChapterBean whose children are sections.
     * Both kinds are keyed by section id in sectionMap and appended in order to sectionList. For
     * example, [S1, C(S2, S3)] gives S1, S2, S3.
     */
    private void buildSectionMap() {
        presenter.sectionMap.clear();
        for (int i = 0; i < presenter.chapterList.size(); i++) {
            Object obj = presenter.chapterList.get(i);
            if (obj instanceof SectionBean) {
                presenter.sectionMap.put(((SectionBean) obj).getId(), (SectionBean) obj);
                presenter.sectionList.add((SectionBean) obj);
            } else {
                List<SectionBean> child = ((ChapterBean) obj).getChild();
                for (int j = 0; j < child.size(); j++) {
                    presenter.sectionMap.put((child.get(j)).getId(), child.get(j));
                    presenter.sectionList.add(child.get(j));
                }
            }
        }
    }

    @Override
    public void onFail(Exception e) {
        presenter.mView.showToastMsg(e.getMessage());
        presenter.mView.showErrorDataView();
    }

}
