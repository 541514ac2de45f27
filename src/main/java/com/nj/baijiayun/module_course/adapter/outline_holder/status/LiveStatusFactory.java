/*
 * Supplies the live and end labels that StatusFactory.createStatusInfo uses for status 2 and for
 * statuses 3 and 5. It also gives status 4 (replay) the same ended label.
 */
package com.nj.baijiayun.module_course.adapter.outline_holder.status;

public class LiveStatusFactory extends StatusFactory {
    @Override
    public String getLiveText() {
        return "直播中";
    }

    @Override
    public String getEndText() {
        return "已结束";
    }

    @Override
    public String getReplayText() {
        return "已结束";
    }
}
