package com.nj.baijiayun.module_public.ui;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.nj.baijiayun.module_common.widget.dialog.CommonShareDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * Receives the PNG bytes of the card and loads them through Glide so the image can be shared.
 */
class ShareImageObserver implements Observer<Object> {
    final ShareImgActivity activity;
    final CommonShareDialog.ShareBean shareBean;

    ShareImageObserver(ShareImgActivity activity, CommonShareDialog.ShareBean shareBean) {
        this.activity = activity;
        this.shareBean = shareBean;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object o) {
        // The loading view closes before Glide starts, so the load itself shows no progress.
        activity.closeLoadV();
        // downloadOnly, not asFile: asFile keeps the default disk strategy, which writes only remote
        // data to the disk cache, so the card's bytes (local data) never became a file
        RequestBuilder<File> builder = Glide.with(activity.getActivity()).downloadOnly();
        builder.load(o);
        builder.into(new ShareImageTarget(this));
    }

    @Override
    public void onError(Throwable e) {
        // Any failure during capture only closes the loading view; nothing is shown to the user.
        activity.closeLoadV();
    }

    @Override
    public void onComplete() {

    }
}
