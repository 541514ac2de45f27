/*
 * Drives a get-code button through CountDownHandler: each tick shows the seconds left as "Ns", and
 * the end of the countdown restores the label the button had when this object was built.
 */
package com.nj.baijiayun.module_public.helper;

import android.widget.TextView;

/**
 * The countdown on a "get code" button: shows the seconds left, then the button's own label again.
 */
public class CodeCountDown extends CountDownHandler {
    private final TextView view;
    private final CharSequence label;

    public CodeCountDown(TextView v) {
        super(v);
        view = v;
        // Captured once here, so build this before the view shows any countdown text, or that text
        // becomes the restored label.
        label = v.getText();
    }

    @Override
    protected void onTick(TextView view, int remainingSeconds) {
        view.setText(remainingSeconds + "s");
    }

    @Override
    protected void onFinished(TextView textView) {
        textView.setText(label);
    }

    /** Stops the countdown and gives the button back, so the code can be asked for again. */
    @Override
    public void stop() {
        super.stop();
        // Re-enabled here so the user can ask for the code again at once.
        view.setEnabled(true);
        view.setText(label);
    }
}
