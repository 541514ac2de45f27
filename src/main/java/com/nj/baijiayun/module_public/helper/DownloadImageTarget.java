/*
 * Glide target that takes a downloaded image file and saves it to the album through
 * FileUtils.saveToAlbum, naming it by HashUtil.hash of the URL plus the URL's own extension.
 */
package com.nj.baijiayun.module_public.helper;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nj.baijiayun.downloader.utils.HashUtil;

import java.io.File;

final class DownloadImageTarget extends CustomTarget<File> {

    final Activity activity;
    final String fileName;

    DownloadImageTarget(Activity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
        String extension = extensionOf(fileName);
        FileUtils.saveToAlbum(activity,resource,HashUtil.hash(fileName)+(extension.isEmpty() ? "" : "."+extension));
    }

    private static String extensionOf(String url) {
        // getLastPathSegment leaves out the query and fragment, and is null for a URL with no
        // path.
        String segment = Uri.parse(url).getLastPathSegment();
        if (segment == null) {
            return "";
        }
        int dot = segment.lastIndexOf('.');
        return dot < 0 ? "" : segment.substring(dot + 1);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }
}
