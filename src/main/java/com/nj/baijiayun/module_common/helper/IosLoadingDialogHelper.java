package com.nj.baijiayun.module_common.helper;

import android.content.Context;

import com.nj.baijiayun.module_common.widget.dialog.IosLoadingDialog;

/**
 * Builds loading dialogs for a context.
 */
public final class IosLoadingDialogHelper {
    private final Context context;

    private IosLoadingDialogHelper(Context context) {
        this.context = context;
    }

    public static IosLoadingDialogHelper with(Context context) {
        return new IosLoadingDialogHelper(context);
    }

    /** A dialog with the message (not shown yet). */
    public IosLoadingDialog create(String msg) {
        IosLoadingDialog dialog = new IosLoadingDialog(context);
        dialog.setLoadingText(msg);
        return dialog;
    }
}
