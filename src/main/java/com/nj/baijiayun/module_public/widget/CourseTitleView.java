/*
 * The title text is recomposed only in setTitle, so the mark flags must be set before it is
 * called. A builder-style chain of setSpellVisible, then setCouponVisible, then setTitle gives the
 * intended text.
 */
package com.nj.baijiayun.module_public.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A course title with the "group buy" and "coupon" marks in front of it when they apply.
 */
public class CourseTitleView extends AppCompatTextView {
    private boolean spellVisible;
    private boolean couponVisible;
    private String title = "";

    public CourseTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseTitleView setSpellVisible(boolean visible) {
        spellVisible = visible;
        return this;
    }

    public CourseTitleView setCouponVisible(boolean visible) {
        couponVisible = visible;
        return this;
    }

    public CourseTitleView setTitle(String title) {
        this.title = title == null ? "" : title;
        // The group-buy mark always comes before the coupon mark. For example, with both flags
        // true and the title "Java", the text is the two marks followed by "Java".
        setText((spellVisible ? "[拼团]" : "") + (couponVisible ? "[券]" : "") + this.title);
        return this;
    }
}
