package com.nj.baijiayun.module_public.helper;

import android.app.Activity;


/**
 * What a long press on a QR code picture does: saves the picture to the album.
 */
public final class QrCodeHelper {
    private QrCodeHelper() {
    }

    public static void handleLongClick(Activity activity, String qrContent) {
        FileUtils.downloadImage(activity, qrContent);
    }
}
