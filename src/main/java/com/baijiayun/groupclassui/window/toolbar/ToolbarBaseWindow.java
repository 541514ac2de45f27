/*
 * Shared parent of the toolbar windows: it adds to BaseWindow one field holding the id of the
 * highlighted tool button.
 */
package com.baijiayun.groupclassui.window.toolbar;

import android.content.Context;

import com.baijiayun.groupclassui.window.BaseWindow;

/**
 * Base of the tool bars: remembers the tool button that is highlighted.
 */
public abstract class ToolbarBaseWindow extends BaseWindow {

    /**
     * Id of the highlighted tool button; -1 means nothing has been selected yet.
     */
    protected int lastImageId = -1;

    public ToolbarBaseWindow(Context context) {
        super(context);
    }
}
