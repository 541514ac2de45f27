package com.nj.baijiayun.module_common.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;

/**
 * Toolbar additions.
 */
public final class ToolbarHelper {
    private ToolbarHelper() {
    }

    /** An icon button at the toolbar's right end. */
    public static ImageView addRightIcon(View toolbar, @DrawableRes int icon, View.OnClickListener listener) {
        ViewGroup bar = (ViewGroup) toolbar;
        ImageView button = new ImageView(bar.getContext());
        button.setImageResource(icon);
        button.setOnClickListener(listener);
        View spacer = new View(bar.getContext());
        bar.addView(spacer, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }
}
