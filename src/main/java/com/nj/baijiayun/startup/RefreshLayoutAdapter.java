/*
 * Supplies the app-wide SmartRefreshLayout style: a custom header and footer, fixed heights,
 * content translation and colors. It also names the layout shown once loading has ended.
 */
package com.nj.baijiayun.startup;

import android.view.View;

import com.baijiayun.jiketianxia.R;
import com.nj.baijiayun.module_public.widget.refresh.NewClassicsFooter;
import com.nj.baijiayun.module_public.widget.refresh.NewClassicsHeader;
import com.nj.baijiayun.refresh.SmartRefreshLayout;
import com.nj.baijiayun.refresh.smartrv.config.RefreshLayoutConfig;

class RefreshLayoutAdapter extends RefreshLayoutConfig {
    @Override
    public void initRefreshView(View emptyView) {
        // Views of any other type are left untouched. Refresh and load-more both start off, so
        // each screen must enable the ones it needs. Auto load-more only matters once load-more is
        // on. The heights 60 and 56 are in dp.
        if (emptyView instanceof SmartRefreshLayout) {
            ((SmartRefreshLayout) emptyView)
                    .setRefreshHeader(new NewClassicsHeader(emptyView.getContext()).a(6))
                    .setRefreshFooter(new NewClassicsFooter(emptyView.getContext()));
            ((SmartRefreshLayout) emptyView)
                    .setHeaderHeight(60)
                    .setEnableHeaderTranslationContent(true)
                    .setEnableFooterTranslationContent(true)
                    .setEnableAutoLoadMore(true)
                    .setEnableRefresh(false)
                    .setEnableLoadMore(false)
                    .setFooterHeight(56)
                    .setPrimaryColorsId(R.color.design_system_bg_grey, R.color.design_text_support);
        }
    }

    @Override
    public int getRefreshEndLayout() {
        return R.layout.common_layout_refresh_end;
    }
}
