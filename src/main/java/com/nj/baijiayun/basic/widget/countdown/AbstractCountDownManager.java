/*
 * Runs a restartable countdown on the main looper. start fixes an end time on the elapsed-realtime
 * clock and runs the tick at once. Each tick then either reports the time left and posts itself
 * again, or finishes. cancel and start share the running flag and the handler queue, so only one
 * chain of ticks is ever alive.
 */
package com.nj.baijiayun.basic.widget.countdown;

import android.os.Handler;
import android.os.Looper;

/**
 * A countdown on the main thread that can be restarted: onTick with the time left every interval,
 * then onFinish. A duration of zero or less finishes at once.
 */
public abstract class AbstractCountDownManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long millisInFuture;
    private long interval;
    private long endAt;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick already taken off the queue can still run after cancel; the flag stops it.
            if (!running) {
                return;
            }
            long left = endAt - android.os.SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                onFinish();
                return;
            }
            onTick(left);
            // The delay is the interval, or the time left if that is smaller, so the last tick
            // lands on the end. Example: interval 1000 with 300 left posts in 300 ms, then
            // onFinish runs.
            handler.postDelayed(this, Math.min(interval, left));
        }
    };

    protected AbstractCountDownManager(long millisInFuture, long interval) {
        this.millisInFuture = millisInFuture;
        this.interval = interval;
    }

    public void start() {
        // Drops any earlier chain first; without this two tick chains would run side by side.
        cancel();
        running = true;
        endAt = android.os.SystemClock.elapsedRealtime() + millisInFuture;
        // Runs synchronously on the caller's thread, so the first onTick comes before start
        // returns.
        tick.run();
    }

    public void reset(long millisInFuture, long interval) {
        this.millisInFuture = millisInFuture;
        this.interval = interval;
        start();
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
