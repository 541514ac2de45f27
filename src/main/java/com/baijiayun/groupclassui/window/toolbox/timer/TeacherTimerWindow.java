/*
 * Lets the teacher pick a length, start a countdown for the whole room and stop it. totalSeconds
 * is the chosen length and can only change while running is null. start builds a timer model from
 * that length and the current time, broadcasts it and begins ticking. stop clears running,
 * disposes the ticker, broadcasts the revoke and shows the chosen length again. running is also
 * the guard that keeps start and stop from acting twice.
 */
package com.baijiayun.groupclassui.window.toolbox.timer;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.groupclassui.window.toolbox.ToolWindowViews;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.utils.LPRxUtils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The teacher's timer: sets the minutes, starts the timer for the room, stops it, and closes.
 */
public class TeacherTimerWindow extends BaseWindow {
    private static final long DEFAULT_SECONDS = 60;

    private TextView timeText;
    private long totalSeconds;
    /**
     * The timer now running in the room, or null when none runs; while it is set, +1 and start do
     * nothing.
     */
    private LPTimerModel running;
    private Disposable ticker;

    public TeacherTimerWindow(Context context) {
        this(context, null);
    }

    /** with the room's running timer (a teacher entering during a countdown) */
    public TeacherTimerWindow(Context context, LPTimerModel model) {
        super(context);
        totalSeconds = DEFAULT_SECONDS;
        // Joining a running timer shows its time left, but totalSeconds stays at the default, so
        // after stop the display reads 01:00.
        if (model != null) {
            running = model;
            startTicking();
        } else {
            timeText.setText(TimerValues.format(totalSeconds));
        }
    }

    @Override
    protected View onCreateView(Context context) {
        ToolWindowViews views = new ToolWindowViews(context, context.getString(R.string.gc_timer_title));
        timeText = views.addText(R.id.gc_timer_time, "");
        views.addButton(R.id.gc_timer_add_minute, "+1", v -> {
            if (running == null) {
                // Each press adds a minute: two presses from the default give 180 seconds, shown
                // as 03:00.
                totalSeconds += 60;
                timeText.setText(TimerValues.format(totalSeconds));
            }
        });
        views.addButton(R.id.gc_timer_start, context.getString(R.string.gc_timer_start), v -> start());
        views.addButton(R.id.gc_timer_stop, context.getString(R.string.gc_timer_stop), v -> stop());
        views.addButton(R.id.gc_tool_close, context.getString(R.string.gc_tool_close), v -> {
            // Stops first so the room's timer is revoked before the window is asked to close.
            stop();
            iRouter.getSubjectByKey(EventKey.TeacherTimerWindow).onNext(false);
        });
        return views.root;
    }

    private void start() {
        if (iRouter == null || running != null) return;
        LPTimerModel model = new LPTimerModel();
        model.value = TimerValues.value(totalSeconds, System.currentTimeMillis() / 1000);
        running = model;
        iRouter.getLiveRoom().sendBroadcast("tool_timer_start", model.value, true);
        startTicking();
    }

    private void stop() {
        if (iRouter == null || running == null) return;
        running = null;
        LPRxUtils.dispose(ticker);
        iRouter.getLiveRoom().sendBroadcast("tool_timer_revoke", new com.google.gson.JsonObject(), true);
        timeText.setText(TimerValues.format(totalSeconds));
    }

    private void startTicking() {
        // Disposes any earlier interval so that only one ticker redraws the text.
        LPRxUtils.dispose(ticker);
        showRemaining();
        ticker = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> showRemaining());
    }

    private void showRemaining() {
        if (timeText != null) timeText.setText(TimerValues.format(TimerValues.remaining(running, System.currentTimeMillis() / 1000)));
    }

    @Override
    public void onDestroy() {
        LPRxUtils.dispose(ticker);
        super.onDestroy();
    }
}
