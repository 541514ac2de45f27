/*
 * Subclasses style each refresh view in initRefreshView and supply the layout resource of the
 * end-of-list footer.
 */
package com.nj.baijiayun.refresh.smartrv.config;

import android.view.View;

/**
 * The app-wide style of refresh layouts, applied to each new layout.
 */
public abstract class RefreshLayoutConfig {

    public abstract void initRefreshView(View refreshView);

    /**
     * The layout shown once a list has no more data.
     */
    public abstract int getRefreshEndLayout();
}
