/*
 * Shows a one-item dialog on a long press and, when that item is chosen, hands the image address
 * to FileUtils.downloadImage.
 */
package com.nj.baijiayun.module_public.helper;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A long press on a QR code offers to save the image to the album.
 */
public final class QrCodeHelper {
    /** The one action offered. */
    public static final String SAVE_IMAGE = "保存图片";

    private QrCodeHelper() {
    }

    public static void handleLongClick(Activity activity, String qrImageUrl) {
        // The chosen index is not checked because the list holds only SAVE_IMAGE.
        new AlertDialog.Builder(activity)
                .setItems(new String[]{SAVE_IMAGE}, (dialog, which) -> FileUtils.downloadImage(activity, qrImageUrl))
                .show();
    }
}
