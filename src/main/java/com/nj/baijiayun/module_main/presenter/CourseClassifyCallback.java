/*
 * Observer for the course classification request. On the first success it pushes attribute
 * classifications, course types and classifications to the presenter's view. It then clears the
 * presenter's firstLoad flag, so later responses show nothing. Its subscription is handed to the
 * presenter through addDisposable, and failures are ignored.
 */
package com.nj.baijiayun.module_main.presenter;

import com.nj.baijiayun.module_common.base.BaseObserver;
import com.nj.baijiayun.module_main.bean.CourseClassifyWrapperBean;
import com.nj.baijiayun.module_main.bean.res.CourseClassifyResponse;

import io.reactivex.disposables.Disposable;

class CourseClassifyCallback extends BaseObserver<CourseClassifyResponse> {
    final CourseClassifyPresenterImpl presenter;

    CourseClassifyCallback(CourseClassifyPresenterImpl courseClassifyPresenter) {
        presenter = courseClassifyPresenter;
    }

    @Override
    public void onSuccess(CourseClassifyResponse data) {
        // firstLoad is shared with CourseClassifyPresenterImpl.loadData, which stops submitting
        // requests once this callback sets it to false.
        if (presenter.firstLoad) {
            presenter.view.showAttrClassify(((CourseClassifyWrapperBean) data.getData()).getAttrClassify());
            presenter.view.showCourseTypes(((CourseClassifyWrapperBean) data.getData()).getAppCourseType());
            presenter.view.showClassify(((CourseClassifyWrapperBean) data.getData()).getClassify());
        }
        // Set only on success, so after a failed request the next loadData call tries again.
        presenter.firstLoad = false;
    }

    @Override
    public void onFail(Exception ex) {

    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.addDisposable(d);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onComplete() {

    }
}
