/*
 * Maps a numeric live status to a StatusInfo, which carries a text color resource, a label and an
 * icon resource. createStatusInfo fixes which icon goes with each status code. It takes color and
 * label from overridable getters, so a subclass such as LiveStatusFactory can change only the
 * wording or colors and keep the same code-to-icon mapping.
 */
package com.nj.baijiayun.module_course.adapter.outline_holder.status;

import com.nj.baijiayun.module_course.R;

public class StatusFactory {

    /**
     * Statuses 3 and 5 share the end color, end label and end icon. Status 4 uses the replay color
     * and label but also the end icon. Any other code, for example 0, gets the support color and
     * an empty label with no icon, since iconRes keeps its default of 0.
     */
    public StatusInfo createStatusInfo(int liveStatus) {
        switch (liveStatus) {
            case 1:
                StatusInfo info = new StatusInfo(getUnstartColor(), getUnstartText());
                info.setIconRes(R.drawable.course_ic_status_unstart);
                return info;
            case 2:
                info = new StatusInfo(getLiveColor(), getLiveText());
                info.setIconRes(R.drawable.course_live_loading);
                return info;
            case 3:
            case 5:
                info = new StatusInfo(getEndColor(), getEndText());
                info.setIconRes(R.drawable.course_ic_status_end);
                return info;
            case 4:
                info = new StatusInfo(getReplayColor(), getReplayText());
                info.setIconRes(R.drawable.course_ic_status_end);
                return info;
            // No setIconRes call here, so getIconRes returns 0 and getDisplayText returns "" for
            // unknown codes.
            default:
                return new StatusInfo(R.color.design_text_support, "");

        }
    }

    public int getLiveColor() {
        return R.color.common_main_color;
    }

    public String getLiveText() {
        throw new NullPointerException();
    }

    public int getReplayColor() {
        return R.color.design_text_support;
    }

    public String getReplayText() {
        return "回放";
    }

    public int getUnstartColor() {
        return R.color.design_text_support;
    }

    public String getUnstartText() {
        return "未开始";
    }

    public int getEndColor() {
        return R.color.design_text_support;
    }

    public String getEndText() {
        throw new NullPointerException();
    }

}
