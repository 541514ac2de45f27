/*
 * Handles the result of adding a course to, or removing it from, the user's collection. The
 * isCollect flag decides both the toast text and whether the returned collect id is saved. After a
 * success, a change event is broadcast so other screens can react.
 */
package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import com.google.gson.JsonElement;
import com.nj.baijiayun.basic.utils.LiveDataBus;
import com.nj.baijiayun.module_common.base.BaseObserver;
import com.nj.baijiayun.module_common.base.BaseResponse;

import io.reactivex.disposables.Disposable;

class CollectSubscriber extends BaseObserver<BaseResponse<JsonElement>> {

    final CourseDetailModel presenter;
    /**
     * True for adding to the collection and false for removing.
     */
    final boolean isCollect;

    CollectSubscriber(CourseDetailModel presenter, boolean isCollect) {
        this.presenter = presenter;
        this.isCollect = isCollect;
    }

    @Override
    public void onFail(Exception e) {
        ((CourseDetailView2) presenter.view).showToastMsg(e.getMessage());
    }

    @Override
    public void onSuccess(BaseResponse<JsonElement> response) {
        ((CourseDetailView2) presenter.view).collectStateChange(presenter.courseId, isCollect);
        ((CourseDetailView2) presenter.view).showToastMsg(isCollect ? "收藏成功" : "取消收藏成功");
        if (isCollect){
            // When adding, the response data is read as an integer collect id and stored on the
            // course info. When removing, the id is left as it was.
            presenter.courseInfo.setCollectId(response.getData().getAsInt());
        }
        // Posted after the view has been updated, on the "collection_status_change" channel.
        LiveDataBus.get().with("collection_status_change").postValue(true);
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Unlike the ApiCallback subscribers, this one does not call super before registering the
        // subscription.
        presenter.addDisposable(d);
    }

    @Override
    public void onPreRequest() {

    }

    @Override
    public void onComplete() {

    }
}
