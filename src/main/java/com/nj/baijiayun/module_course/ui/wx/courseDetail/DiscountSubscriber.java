/*
 * Fetches the discount list for the course detail and passes it to the view as a raw List. A
 * failure is ignored and nothing changes in the UI.
 */
package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import com.nj.baijiayun.module_common.base.ApiCallback;
import com.nj.baijiayun.module_course.bean.response.DiscountResponse;

import java.util.List;

import io.reactivex.disposables.Disposable;

class DiscountSubscriber extends ApiCallback<DiscountResponse> {
    final CourseDetailModel presenter;

    DiscountSubscriber(CourseDetailModel presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        presenter.addDisposable(d);
    }

    @Override
    public void onSuccess(DiscountResponse discountResponse) {
        ((CourseDetailView2) presenter.view).showDisCount((List) discountResponse.getData());
    }

    /**
     * Left empty, so a failed request does not change the UI.
     */
    @Override
    public void onFailure(Exception e) {

    }
}
