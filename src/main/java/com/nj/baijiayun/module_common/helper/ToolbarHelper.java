/*
 * One static method that adds a clickable icon-and-text view to an existing toolbar and returns
 * it.
 */
package com.nj.baijiayun.module_common.helper;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.Toolbar;

import com.nj.baijiayun.basic.utils.DimenUtils;

/**
 * Toolbar additions.
 */
public final class ToolbarHelper {
    private ToolbarHelper() {
    }

    /** An icon button with its word at the toolbar's right end. */
    public static TextView addRightIcon(View toolbar, @DrawableRes int icon, CharSequence word, View.OnClickListener listener) {
        // The view passed in must be a ViewGroup, such as the Toolbar; anything else throws
        // ClassCastException.
        ViewGroup bar = (ViewGroup) toolbar;
        TextView button = new TextView(bar.getContext());
        // The icon goes on the start side, before the text.
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
        button.setText(word);
        // 4 dp between icon and text and 12 dp of right padding, each converted to pixels.
        button.setCompoundDrawablePadding(DimenUtils.dp2px(4));
        button.setPadding(0, 0, DimenUtils.dp2px(12), 0);
        button.setOnClickListener(listener);
        // Toolbar layout params with Gravity.END place the view at the toolbar's end.
        bar.addView(button, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
        return button;
    }
}
