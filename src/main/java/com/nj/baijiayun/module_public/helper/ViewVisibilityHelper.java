/*
 * Maps a boolean to VISIBLE or GONE; GONE, unlike INVISIBLE, also gives up the view's layout
 * space.
 */
package com.nj.baijiayun.module_public.helper;

import android.view.View;

/**
 * Shows (VISIBLE) or hides (GONE) a view.
 */
public final class ViewVisibilityHelper {
    private ViewVisibilityHelper() {
    }

    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
