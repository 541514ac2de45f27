/*
 * Builds its layout in code: a vertical, centred LinearLayout holding a ProgressBar above a
 * TextView, whose text callers set and read back. setCancelable(false) means the back key and
 * outside taps don't close it, so the caller must dismiss it.
 */
package com.nj.baijiayun.module_common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small loading dialog: a spinner above a line of text.
 */
public class IosLoadingDialog extends Dialog {
    /**
     * The only reference to the label, kept so its text can change after construction.
     */
    private final TextView textView;

    public IosLoadingDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        textView = new TextView(context);
        layout.addView(textView);
        setContentView(layout);
        setCancelable(false);
    }

    public void setLoadingText(String text) {
        textView.setText(text);
    }

    public String getLoadingText() {
        return textView.getText().toString();
    }
}
