/*
 * with() binds a context and create() builds a dialog from it; the helper keeps no other state.
 */
package com.nj.baijiayun.module_common.helper;

import android.content.Context;

import com.nj.baijiayun.module_common.widget.dialog.IosLoadingDialog;

/**
 * Builds the loading dialog for a screen: {@code with(context).create(text)}.
 */
public final class IosLoadingDialogHelper {
    private final Context context;

    private IosLoadingDialogHelper(Context context) {
        this.context = context;
    }

    public static IosLoadingDialogHelper with(Context context) {
        return new IosLoadingDialogHelper(context);
    }

    /**
     * Each call builds a new dialog with the given text and does not show it.
     */
    public IosLoadingDialog create(String text) {
        IosLoadingDialog dialog = new IosLoadingDialog(context);
        dialog.setLoadingText(text);
        return dialog;
    }
}
