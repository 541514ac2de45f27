/*
 * Handles the response that lists the people who joined a group-buy for the course detail
 * presenter. Both outcomes restore the content view and refresh the group-buy state. On success,
 * the join list is passed to the view together with the join count and a flag for whether the
 * group should be shown.
 */
package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import com.nj.baijiayun.module_common.base.ApiCallback;
import com.nj.baijiayun.module_course.bean.response.AssembleJoinInfoResponse;
import com.nj.baijiayun.module_public.bean.BaseListBean;

import io.reactivex.disposables.Disposable;

class AssembleJoinSubscriber extends ApiCallback<AssembleJoinInfoResponse> {
    final CourseDetailModel presenter;

    AssembleJoinSubscriber(CourseDetailModel presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(AssembleJoinInfoResponse assembleJoinInfoResponse) {
        ((CourseDetailView2) presenter.view).showContentView();
        // The refresh runs before the null check on the data, so it happens even when no join list
        // came back.
        presenter.refreshAssemble();
        // The group section is shown only when the presenter is in group-buy mode and assembleInfo
        // says the group should be displayed.
        if (assembleJoinInfoResponse.getData() != null)
            ((CourseDetailView2) presenter.view).setJoinInfo(((BaseListBean) assembleJoinInfoResponse.getData()).getList(),
                    presenter.assembleInfo.getJoinNum(),
                    presenter.isAssemble && presenter.assembleInfo.needShowAssembleGroup());
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        // The subscription is handed to the presenter through addDisposable.
        presenter.addDisposable(d);
    }

    @Override
    public void onFailure(Exception e) {
        ((CourseDetailView2) presenter.view).showContentView();
        // On failure, the refresh is skipped if no group-buy info has been loaded.
        if (presenter.assembleInfo!=null) {
            presenter.refreshAssemble();
        }
    }

    /**
     * Empty, so no loading indicator is shown when the request starts.
     */
    @Override
    public void onStart() {

    }

}
