/*
 * Runs a countdown through the base class and writes each tick's remaining time into the holder's
 * countdown view. When the countdown finishes, the same view shows an end message.
 */
package com.nj.baijiayun.module_course.adapter.course_detail_holder;

import com.nj.baijiayun.basic.widget.countdown.AbstractCountDownManager;
import com.nj.baijiayun.module_course.R;

import java.util.Locale;

/**
 * Counts down the time left of a group buy into the header ("剩余 HH:mm:ss"); at the end it says
 * the group buy has ended.
 */
class AssembleCountDownManager extends AbstractCountDownManager {
    private final DetailBaseInfoHolder holder;

    AssembleCountDownManager(DetailBaseInfoHolder holder, long millisInFuture, int interval) {
        super(millisInFuture, interval);
        this.holder = holder;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Uses integer division. For example, 3,725,400 ms is 3725 s, shown as 01:02:05. Hours are
        // not capped at 24, so 90000 s shows as 25:00:00. Locale.US keeps the digits ASCII.
        long seconds = millisUntilFinished / 1000;
        holder.setText(R.id.tv_assemble_count_down, String.format(Locale.US, "剩余 %02d:%02d:%02d",
                seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    public void onFinish() {
        holder.setText(R.id.tv_assemble_count_down, "拼团已结束");
    }
}
