package com.nj.baijiayun.module_common.helper;

import android.view.MenuItem;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.Toolbar;

/**
 * Toolbar additions.
 */
public final class ToolbarHelper {
    private ToolbarHelper() {
    }

    /** An icon button at the toolbar's right end. */
    public static MenuItem addRightIcon(Toolbar toolbar, @DrawableRes int icon, View.OnClickListener listener) {
        MenuItem item = toolbar.getMenu().add("").setIcon(icon);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(menuItem -> {
            listener.onClick(toolbar);
            return true;
        });
        return item;
    }
}
