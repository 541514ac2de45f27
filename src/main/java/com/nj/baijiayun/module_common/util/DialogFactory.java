/*
 * Static builders for the loading dialog, the material-style dialog and a small message dialog;
 * nothing is shown until the caller shows it.
 */
package com.nj.baijiayun.module_common.util;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.nj.baijiayun.module_common.widget.dialog.CommonMDDialog;
import com.nj.baijiayun.module_common.widget.dialog.IosLoadingDialog;

/**
 * The app's common dialogs.
 */
public final class DialogFactory {
    private DialogFactory() {
    }

    public static IosLoadingDialog createLoadingDialog(Activity activity) {
        return new IosLoadingDialog(activity);
    }

    public static CommonMDDialog createMDDialog(Context context) {
        return new CommonMDDialog(context);
    }

    /** A message dialog built step by step; show() shows it. */
    public static MessageDialog createMessageDialog(Context context) {
        return new MessageDialog(context);
    }

    /**
     * Wraps an AlertDialog.Builder; each setter returns this so that calls can be chained.
     */
    public static final class MessageDialog {
        private final Context context;
        private final AlertDialog.Builder builder;

        MessageDialog(Context context) {
            this.context = context;
            this.builder = new AlertDialog.Builder(context);
        }

        public MessageDialog setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public MessageDialog setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public MessageDialog setPositiveButton(int textId) {
            // The text is looked up from the resource at this point; tapping the button only
            // dismisses the dialog.
            builder.setPositiveButton(context.getString(textId), (dialog, which) -> dialog.dismiss());
            return this;
        }

        public AlertDialog show() {
            // builder.show() creates the dialog and shows it at once; each call builds a new
            // dialog.
            return builder.show();
        }
    }
}
