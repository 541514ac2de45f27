package com.nj.baijiayun.module_public.widget.refresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nj.baijiayun.refresh.api.RefreshHeader;
import com.nj.baijiayun.refresh.api.RefreshLayout;
import com.nj.baijiayun.refresh.constant.LoadState;

/**
 * The app's pull-down header: one line of text that follows the refresh state.
 */
public class NewClassicsHeader extends LinearLayout implements RefreshHeader {
    private final TextView titleView;

    public NewClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setText("下拉可以刷新");
        addView(titleView);
    }

    /**
     * Padding above and below the text, in dp; returns the header.
     */
    public NewClassicsHeader a(float paddingDp) {
        int px = (int) (paddingDp * getResources().getDisplayMetrics().density + 0.5f);
        setPadding(getPaddingLeft(), px, getPaddingRight(), px);
        return this;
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
        titleView.setTextColor(colors.length > 1 ? colors[1] : Color.DKGRAY);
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
        titleView.setText(success ? "刷新完成" : "刷新失败");
        return 500;
    }
}
