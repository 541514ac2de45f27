package com.nj.baijiayun.module_main.bridge;

import android.annotation.SuppressLint;

import com.nj.baijiayun.module_common.util.DialogFactory;
import com.nj.baijiayun.module_common.widget.dialog.IosLoadingDialog;
import com.nj.baijiyun.rnroot.ActivityTracker;

/**
 * Keeps a single loading dialog shown over the current React Native activity.
 */
public class LoadingDialogHelper {

    @SuppressLint("StaticFieldLeak")
    private static IosLoadingDialog loadingDialog;

    public static void showLoadingDialog(String msg) {
        // Any dialog already shown is dismissed before a new one replaces the field, so only
        // one dialog is ever held by this helper.
        dismissLoadingDialog();
        loadingDialog = DialogFactory.createLoadingDialog(ActivityTracker.getInstance().getCurrentActivity());
        loadingDialog.setLoadingText(msg);
        loadingDialog.show();
    }

    public static void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the reference makes a repeated dismiss a no-op.
            loadingDialog = null;
        }
    }

}
