/*
 * Final step of saving an image: broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with the file's URI so
 * the media scanner picks it up, then toasts "saved to album" with the absolute path.
 */
package com.nj.baijiayun.module_public.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.nj.baijiayun.basic.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.io.File;

final class SaveToAlbumConsumer implements Consumer<File> {
    final Activity activity;

    SaveToAlbumConsumer(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(File file) throws Exception {
        Uri uri = Uri.fromFile(file);
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        ToastUtils.show(activity, "保存至相册" + file.getAbsolutePath());
    }
}
