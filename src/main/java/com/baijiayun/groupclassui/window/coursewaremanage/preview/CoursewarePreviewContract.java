/*
 * Contract of the courseware preview strip. The presenter supplies document lists, the pages of
 * one document and H5 documents, and opens the manager window; the view is told when a document is
 * deleted, the list changes, or a page is turned.
 */
package com.baijiayun.groupclassui.window.coursewaremanage.preview;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.base.BaseView;
import com.baijiayun.livecore.models.LPDocumentModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

import java.util.List;

/**
 * The courseware preview strip: documents, their pages, and page turns from the room.
 */
public interface CoursewarePreviewContract {
    /**
     * Like the manager, the view holds a plain BasePresenter.
     */
    interface CoursePreviewView extends BaseView<BasePresenter> {
        void notifyDocDelete(String docId);

        void notifyDocListChange();

        void notifyPageChange(String docId, int page);
    }

    interface CoursePreviewPresenter extends BasePresenter {
        /** the first page of every document but the whiteboard */
        List<LPDocListViewModel.DocModel> getDocModelList();

        /** the pages of one document */
        List<LPDocListViewModel.DocModel> getDocModelListByDocId(String docId);

        List<LPDocumentModel> getH5DocumentModelList();

        void openCoursewareManagerWindow();
    }
}
