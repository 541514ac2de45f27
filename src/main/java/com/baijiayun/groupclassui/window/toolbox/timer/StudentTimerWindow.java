/*
 * Shows a read-only countdown of the room's timer. The constructor keeps the timer model, draws
 * the time once, then starts a one-second interval that redraws on the main thread. Each redraw
 * works out the seconds left from the model and the wall clock, so a late join or a skipped tick
 * still shows the right time. onDestroy disposes the interval.
 */
package com.baijiayun.groupclassui.window.toolbox.timer;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.groupclassui.window.toolbox.ToolWindowViews;
import com.baijiayun.livecore.models.LPTimerModel;
import com.baijiayun.livecore.utils.LPRxUtils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The room's timer as students see it: the time left, counting down each second.
 */
public class StudentTimerWindow extends BaseWindow {
    private TextView timeText;
    private final LPTimerModel model;
    private Disposable ticker;

    public StudentTimerWindow(Context context, LPTimerModel model) {
        super(context);
        this.model = model;
        // Draws once now because the interval's first tick only comes after one second.
        showRemaining();
        ticker = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> showRemaining());
    }

    @Override
    protected View onCreateView(Context context) {
        ToolWindowViews views = new ToolWindowViews(context, context.getString(R.string.gc_timer_title));
        timeText = views.addText(R.id.gc_timer_time, "");
        return views.root;
    }

    private void showRemaining() {
        if (timeText != null) timeText.setText(TimerValues.format(TimerValues.remaining(model, System.currentTimeMillis() / 1000)));
    }

    @Override
    public void onDestroy() {
        LPRxUtils.dispose(ticker);
        super.onDestroy();
    }
}
