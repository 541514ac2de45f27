/*
 * Handles the response to a purchase check for the course detail presenter, choosing what happens
 * next from the response code. A success opens order confirmation with the course id, course type,
 * group-buy id and pay type. Code 301 shows the message in a one-button dialog. Code 203 shows a
 * message and then opens an existing order. Every other response goes to the base handler.
 */
package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import android.content.Context;
import android.os.Handler;

import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.logger.core.AppLogger;
import com.nj.baijiayun.module_common.base.ApiCallback;
import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_common.util.DialogFactory;
import com.nj.baijiayun.module_common.widget.dialog.CommonMDDialog;
import com.nj.baijiayun.module_public.helper.FastClickHelper;

import org.json.JSONObject;

import io.reactivex.disposables.Disposable;

class BuySubscriber extends ApiCallback<BaseResponse> {
    final CourseDetailModel presenter;
    /**
     * Passed through unchanged to the order confirmation screen.
     */
    final int payType;

    BuySubscriber(CourseDetailModel presenter, int payType) {
        this.presenter = presenter;
        this.payType = payType;
    }

    /**
     * onNext is overridden so the codes can be checked before the base class's handling. The
     * loading view is closed first, whatever the outcome.
     */
    @Override
    public void onNext(BaseResponse baseResponse) {
        ((CourseDetailView2) presenter.view).closeLoadV();
        if (baseResponse.isSuccess()) {
            onSuccess(baseResponse);
        } else if (baseResponse.getCode() == 301) {
            // The view is cast to Context, so the presenter's view must be a Context for the
            // dialog and for the toast in onFailure.
            CommonMDDialog commonMDDialog = DialogFactory.createMDDialog(((Context) presenter.view));
            commonMDDialog.setContent(baseResponse.getMsg());
            commonMDDialog.hideNegativeButton()
                    .setPositiveText("我知道了")
                    .setOnPositiveClickListener(() -> commonMDDialog.dismiss());
            commonMDDialog.show();
        } else if (baseResponse.getCode() == 203) {
            // The message carries JSON with a text and the id of an existing order
            try {
                JSONObject msgJb = new JSONObject(baseResponse.getMsg());
                ((CourseDetailView2) presenter.view).showToastMsg(msgJb.optString("msg"));
                String data = msgJb.optString("data");
                JSONObject dataJb = new JSONObject(data);
                // getString throws when order_id is absent. A missing or non-JSON data field also
                // throws when it is parsed. Each of these ends in the catch below, where the error
                // is logged and no order is opened.
                String order = dataJb.getString("order_id");
                // The order detail opens 1000 ms later, so the toast appears before the screen
                // changes.
                new Handler().postDelayed(() ->
                        FastClickHelper.openOrderDetail(order, presenter.courseInfo.getCourseType()), 1000);
            } catch (Exception e) {
                AppLogger.logError(e.getMessage());
            }
        } else {
            super.onNext(baseResponse);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(BaseResponse baseResponse) {
        // Group-buy info is read here without a null check.
        FastClickHelper.toConfirmOrder(presenter.courseId, presenter.courseInfo.getCourseType(),
                presenter.assembleInfo.getId(), payType);
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        presenter.addDisposable(d);
    }

    @Override
    public void onFailure(Exception e) {
        ((CourseDetailView2) presenter.view).closeLoadV();
        ToastUtils.show(((Context) presenter.view), e.getMessage());
    }
}
