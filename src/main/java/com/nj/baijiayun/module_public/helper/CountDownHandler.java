/*
 * Counts down seconds on a TextView through this Handler's queue. start disables the view and
 * posts message 1. Each handled message decrements the count, calls onTick if the view is visible,
 * and reposts itself after 1000 ms. When the count runs out, the view is re-enabled and onFinished
 * runs. finish ends the countdown at once in the same way, while stop only drops queued messages.
 */
package com.nj.baijiayun.module_public.helper;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

public abstract class CountDownHandler extends Handler {
    private TextView textView;
    private int totalSeconds = 60;
    private int remainingSeconds;
    public boolean finished = false;

    public CountDownHandler(TextView v) {
        this.textView = v;
        remainingSeconds = totalSeconds;
    }

    private void markFinished() {
        finished = true;
    }

    public void stop() {
        removeCallbacksAndMessages(null);
    }

    public void finish() {
        if (!finished) {
            markFinished();
        }
        stop();
        if (textView != null) {
            textView.setEnabled(true);
            onFinished(textView);
        }
    }

    protected abstract void onFinished(TextView textView);

    public void start() {
        // The count starts one above the total because the post-decrement test runs first: 61
        // gives ticks 60 down to 0, and the next message then finds 0 and finishes.
        remainingSeconds = totalSeconds + 1;
        finished = false;
        sendEmptyMessage(1);
        textView.setEnabled(false);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                if (textView == null)
                    return;
                if (remainingSeconds-- > 0) {
                    if (!finished) {
                        if (textView.getVisibility() == View.VISIBLE)
                            onTick(textView, remainingSeconds);
                        sendEmptyMessageDelayed(1, 1000);
                    }
                } else {
                    textView.setEnabled(true);
                    onFinished(textView);
                }
                break;
        }
    }

    protected abstract void onTick(TextView view, int remainingSeconds);
}
