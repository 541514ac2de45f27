/*
 * Contract between the courseware manager's view and presenter. The presenter opens documents and
 * sends PPT files or images, and the view is told how each file, keyed by its local path, moves
 * through upload and transcoding.
 */
package com.baijiayun.groupclassui.window.coursewaremanage;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.base.BaseView;
import com.baijiayun.livecore.models.LPDocTranslateProgressModel;
import com.baijiayun.livecore.viewmodels.impl.LPDocListViewModel;

/**
 * Courseware management: opening documents, uploading files and following their transcoding.
 */
public interface CourseManageContract {
    /**
     * The view's presenter type is the plain BasePresenter, not CourseManagePresenter.
     */
    interface CourseManageView extends BaseView<BasePresenter> {
        void showToast(String message);

        void startTranslate(String path);

        void addUploadDocument(String path, boolean isAnim);

        void removeUploadDocument(String path);

        void uploadFailure(HttpException e, String path);

        void translateFailure(String path, LPDocTranslateProgressModel progressModel);

        /**
         * percent and progress are per file, matched by path.
         */
        void uploadProgress(String path, int percent);

        void translateProgress(String path, int progress);
    }

    interface CourseManagePresenter extends BasePresenter {
        void requestDocViewUpdate(LPDocListViewModel.DocModel docModel);

        void sendPPTDocument(String path, boolean isAnimPPT);

        void sendImageShape(String path);
    }
}
