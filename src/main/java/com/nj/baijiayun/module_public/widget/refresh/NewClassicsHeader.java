/*
 * onStateChanged maps the pull, release and refreshing states to one line of text each; other
 * states keep the current text. onFinish shows the result, whether it succeeded or failed. The a
 * method sets equal top and bottom padding and returns this, so it can be chained after the
 * constructor.
 */
package com.nj.baijiayun.module_public.widget.refresh;

import android.content.Context;

import com.nj.baijiayun.refresh.api.RefreshHeader;
import com.nj.baijiayun.refresh.api.RefreshLayout;
import com.nj.baijiayun.refresh.constant.LoadState;

/**
 * The app's pull-down header: one line of text that follows the refresh state.
 */
public class NewClassicsHeader extends NewClassicsBase implements RefreshHeader {
    public NewClassicsHeader(Context context) {
        super(context, "下拉可以刷新");
    }

    /**
     * Padding above and below the text, in dp; returns the header.
     */
    public NewClassicsHeader a(float paddingDp) {
        // Converts dp to px, rounding by adding 0.5 before truncation. For example, 10 dp at
        // density 2.0 gives 20.5, which becomes 20 px; the left and right padding are kept.
        int px = (int) (paddingDp * getResources().getDisplayMetrics().density + 0.5f);
        setPadding(getPaddingLeft(), px, getPaddingRight(), px);
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, LoadState oldState, LoadState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                titleView.setText("下拉可以刷新");
                break;
            case ReleaseToRefresh:
                titleView.setText("释放立即刷新");
                break;
            case Refreshing:
                titleView.setText("正在刷新...");
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // The result text stays until the next state change rewrites it.
        titleView.setText(success ? "刷新完成" : "刷新失败");
        return 500;
    }
}
