/*
 * Handles the QR-code response for ShareImgActivity. It keeps the returned base64 string on the
 * activity, decodes it and has Glide show it in the activity's QR view with 6dp rounded corners on
 * every corner. Start and failure do nothing, so on failure the view keeps whatever it showed
 * before.
 */
package com.nj.baijiayun.module_public.ui;

import android.util.Base64;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nj.baijiayun.basic.utils.DimenUtils;
import com.nj.baijiayun.imageloader.transform.RoundedCornersTransform;
import com.nj.baijiayun.module_common.base.ApiCallback;
import com.nj.baijiayun.module_public.bean.response.QrCodeImgResponse;

class QrCodeCallback extends ApiCallback<QrCodeImgResponse> {
    final ShareImgActivity activity;

    QrCodeCallback(ShareImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(QrCodeImgResponse model) {
        // Only the part after the first comma is decoded, so a value shaped like "header,AAAA"
        // yields "AAAA"; a string with no comma makes index 1 throw.
        activity.qrCodeBase64 = model.getData().getBase64();
        // the payload after the comma is the raw base64 image data
        Glide.with(activity.getActivity())
                .load(Base64.decode(activity.qrCodeBase64.split(",")[1], Base64.DEFAULT))
                .apply(new RequestOptions().transform(new RoundedCornersTransform(DimenUtils.dp2px(6F), 0, RoundedCornersTransform.CornerType.ALL)))
                .into(activity.qrCodeImage);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFailure(Exception e) {

    }
}
