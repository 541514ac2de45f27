/*
 * Holds what a status badge shows: a text color resource, a label, and an icon resource that stays
 * 0 until setIconRes is called.
 */
package com.nj.baijiayun.module_course.adapter.outline_holder.status;

import com.nj.baijiayun.basic.utils.StringUtils;

import java.text.MessageFormat;

public class StatusInfo {
    private int iconRes;
    private int textColor;
    private String text;


    public StatusInfo(int textColor, String text) {
        this.textColor = textColor;
        this.text = text;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * A null or empty label yields "". Any other label passes through a single MessageFormat
     * placeholder unchanged.
     */
    public String getDisplayText() {
        return isTextEmpty() ? "" : MessageFormat.format("{0}",text);
    }

    public boolean isTextEmpty() {
        return StringUtils.isEmpty((CharSequence) text);
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

}
