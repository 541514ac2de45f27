/*
 * Answers the layout's questions from the wrapped view's own vertical scroll checks: -1 asks about
 * scrolling up, 1 about scrolling down. A view that cannot scroll at all answers true to both.
 */
package com.nj.baijiayun.refresh;

import android.view.View;

import com.nj.baijiayun.refresh.api.RefreshContent;

/**
 * The layout's content view, asked whether it can still scroll.
 */
class RefreshContentWrapper implements RefreshContent {
    private final View view;

    RefreshContentWrapper(View view) {
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean canRefresh() {
        return !view.canScrollVertically(-1);
    }

    @Override
    public boolean canLoadMore() {
        return !view.canScrollVertically(1);
    }
}
