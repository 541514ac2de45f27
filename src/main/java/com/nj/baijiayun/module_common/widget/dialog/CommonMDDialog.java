/*
 * Builds a chained message dialog: the setters only store values, and show() builds an AlertDialog
 * from them. Settings made after show() therefore apply only on the next show(). The positive
 * button's click is replaced once the dialog is shown, so a listener can keep the dialog open.
 */
package com.nj.baijiayun.module_common.widget.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * A message dialog with a positive and (unless hidden) a negative button; each setter returns the
 * dialog so calls chain.
 */
public class CommonMDDialog {
    private final Context context;
    private String content;
    /**
     * Default label, replaced by either setPositiveText overload.
     */
    private String positiveText = "确定";
    private boolean showNegative = true;
    private OnPositiveClickListener positiveListener;
    /**
     * Null until show(); dismiss() and isShowing() both handle that case.
     */
    private AlertDialog dialog;

    public interface OnPositiveClickListener {
        void onClick();
    }

    public CommonMDDialog(Context context) {
        this.context = context;
    }

    public CommonMDDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public CommonMDDialog hideNegativeButton() {
        showNegative = false;
        return this;
    }

    public CommonMDDialog setPositiveText(String text) {
        positiveText = text;
        return this;
    }

    public CommonMDDialog setPositiveText(int resId) {
        return setPositiveText(context.getString(resId));
    }

    public CommonMDDialog setOnPositiveClickListener(OnPositiveClickListener listener) {
        positiveListener = listener;
        return this;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(content)
                .setPositiveButton(positiveText, null);
        if (showNegative) {
            builder.setNegativeButton("取消", (d, w) -> d.dismiss());
        }
        dialog = builder.create();
        // getButton only returns the button once the dialog is shown, hence the show listener.
        // With a listener set, the dialog stays open until something calls dismiss(); without one,
        // a tap dismisses it.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (positiveListener != null) {
                positiveListener.onClick();
            } else {
                dismiss();
            }
        }));
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
