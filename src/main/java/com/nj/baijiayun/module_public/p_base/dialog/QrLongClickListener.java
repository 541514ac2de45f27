/*
 * Handles a long press on the QR image by passing the stored content and the context, cast to
 * Activity, to QrCodeHelper.handleLongClick.
 */
package com.nj.baijiayun.module_public.p_base.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.nj.baijiayun.module_public.helper.QrCodeHelper;

class QrLongClickListener implements View.OnLongClickListener {
    final QrCodeDialog dialog;
    final Context context;
    final String qrContent;

    QrLongClickListener(QrCodeDialog qrCodeDialog, Context context, String qrContent) {
        this.dialog = qrCodeDialog;

        this.context = context;
        this.qrContent = qrContent;
    }

    @Override
    public boolean onLongClick(View view) {

        // The cast requires the dialog to have been created with an Activity context, and any
        // other context throws ClassCastException here.
        QrCodeHelper.handleLongClick((Activity) this.context, this.qrContent);
        // Returning false leaves the long press unconsumed, so the view's own long-click handling
        // can still run.
        return false;
    }
}
