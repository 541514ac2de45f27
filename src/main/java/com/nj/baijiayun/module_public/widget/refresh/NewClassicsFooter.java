/*
 * The noMoreData flag takes over the text. While it is set, state changes and finish results leave
 * the no-more line in place. Clearing the flag puts back the pull-up prompt.
 */
package com.nj.baijiayun.module_public.widget.refresh;

import android.content.Context;

import com.nj.baijiayun.refresh.api.RefreshFooter;
import com.nj.baijiayun.refresh.api.RefreshLayout;
import com.nj.baijiayun.refresh.constant.LoadState;

/**
 * The app's pull-up footer: one line of text that follows the load state, or says there is no more.
 */
public class NewClassicsFooter extends NewClassicsBase implements RefreshFooter {
    private boolean noMoreData;

    public NewClassicsFooter(Context context) {
        super(context, "上拉加载更多");
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        titleView.setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
        return true;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, LoadState oldState, LoadState newState) {
        // With no more data, the line is frozen until setNoMoreData(false) is called.
        if (noMoreData) {
            return;
        }
        switch (newState) {
            case None:
            case PullUpToLoad:
                titleView.setText("上拉加载更多");
                break;
            case ReleaseToLoad:
                titleView.setText("释放立即加载");
                break;
            case Loading:
                titleView.setText("正在加载...");
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // A finished load shows success or failure only while more data may follow.
        if (!noMoreData) {
            titleView.setText(success ? "加载完成" : "加载失败");
        }
        // The header's onFinish returns the same value.
        return 500;
    }
}
