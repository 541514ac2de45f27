/*
 * Glide hands the loaded file to onResourceReady. The file is copied into the cache as
 * "share_card.png", turned into a content URI through FileUtils, and sent with ACTION_SEND to the
 * package and channel taken from observer.shareBean.
 */
package com.nj.baijiayun.module_public.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nj.baijiayun.module_public.helper.FileUtils;

import java.io.File;

/**
 * Receives the rendered share card as a file and sends it to the chosen channel's app.
 */
class ShareImageTarget extends CustomTarget<File> {
    final ShareImageObserver observer;

    ShareImageTarget(ShareImageObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
        FileUtils.copyToCache(observer.activity, resource, "share_card.png", file -> {
            // If the copy yields no file, nothing is sent.
            if (file == null) return;
            Uri uri = FileUtils.getFileUri(observer.activity, file);
            // setPackage sends the intent only to that app. The read-URI flag lets the receiving
            // app open the cached file through the URI.
            Intent send = new Intent(Intent.ACTION_SEND)
                    .setType("image/png")
                    .putExtra(Intent.EXTRA_STREAM, uri)
                    .putExtra("channel", observer.shareBean.getChannel())
                    .setPackage(observer.shareBean.getPackageName())
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            observer.activity.startActivity(send);
        });
    }

    /**
     * Nothing is held between loads, so there is nothing to release here.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
