/*
 * Wires a get-code view so that each tap starts its countdown first and then runs the caller's
 * action.
 */
package com.nj.baijiayun.module_public.helper;

import android.view.View;
import android.widget.TextView;

/**
 * Joins a "get code" button to its countdown: a tap starts the countdown and runs the action.
 */
public final class CountDownHelper {
    private CountDownHelper() {
    }

    public static CodeCountDown bind(View getCodeView, Runnable onClick) {
        // The view must be a TextView, or this cast throws ClassCastException.
        CodeCountDown countDown = new CodeCountDown((TextView) getCodeView);
        getCodeView.setOnClickListener(v -> {
            countDown.start();
            onClick.run();
        });
        // Returned so the caller can stop the countdown later.
        return countDown;
    }
}
