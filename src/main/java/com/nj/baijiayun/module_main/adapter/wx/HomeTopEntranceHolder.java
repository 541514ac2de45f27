/*
 * Shows an entrance's title in main_item_row. The bean also carries an icon and a router, but this
 * holder neither binds nor acts on them.
 */
package com.nj.baijiayun.module_main.adapter.wx;

import android.view.ViewGroup;

import com.nj.baijiayun.module_main.bean.EntranceBean;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.BaseViewHolder;

/**
 * A fixed entrance at the top of the home page.
 */
public class HomeTopEntranceHolder extends BaseViewHolder<EntranceBean> {
    public HomeTopEntranceHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public int bindLayout() {
        return R.layout.main_item_row;
    }

    @Override
    public void bindData(EntranceBean model, int position, BaseRecyclerAdapter adapter) {
        setText(R.id.main_item_title, model.getTitle());
    }
}
