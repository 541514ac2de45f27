/*
 * Centres one TextView, which subclasses rewrite as refresh states change. getView returns the
 * layout itself as the refresh view, and setPrimaryColors themes the background and the text.
 */
package com.nj.baijiayun.module_public.widget.refresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nj.baijiayun.refresh.api.RefreshInternal;

/**
 * The app's pull-down header and pull-up footer: one centred line of text that follows the state.
 */
public abstract class NewClassicsBase extends LinearLayout implements RefreshInternal {
    protected final TextView titleView;

    protected NewClassicsBase(Context context, CharSequence title) {
        super(context);
        setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setText(title);
        addView(titleView);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * The first colour is the background, the second the text.
     */
    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        // With no second colour the text falls back to dark grey. For example, a single colour
        // sets only the background, and an empty call leaves the background unchanged.
        titleView.setTextColor(colors.length > 1 ? colors[1] : Color.DKGRAY);
    }
}
