/*
 * Passes the course outline response to the view: the outline items and whether trial viewing is
 * available, or an empty list when the response has no data.
 */
package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import com.nj.baijiayun.module_common.base.BaseObserver;
import com.nj.baijiayun.module_course.bean.response.OutLineResponse;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

class OutLineCallback extends BaseObserver<OutLineResponse> {

    final CourseDetailPresenter presenter;

    OutLineCallback(CourseDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(OutLineResponse outLineResponse) {
        // Skips every update when the presenter's view is null, because each branch below calls
        // into it.
        if (presenter.view == null) {
            return;
        }
        if (outLineResponse.getData() != null) {
            presenter.view.setOutLineData(outLineResponse.getData().getResult());
            presenter.view.showTrySee(outLineResponse.getData().isHasTrySee());
        } else {
            // With no data, the list is emptied but showTrySee is not called, so the trial flag
            // keeps its previous state.
            presenter.view.setOutLineData(new ArrayList<>());
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.addDisposable(d);
    }

    @Override
    public void onPreRequest() {
    }

    @Override
    public void onFail(Exception e) {
    }

    @Override
    public void onComplete() {
    }
}
