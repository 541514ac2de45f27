/*
 * Binds a channel header to the same main_item_row layout as the book rows and plain course rows.
 * A header therefore looks like any other row and differs only by the title written into
 * main_item_title.
 */
package com.nj.baijiayun.module_distribution.holder;

import android.view.ViewGroup;

import com.nj.baijiayun.module_distribution.bean.ChannelBean;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.BaseViewHolder;

/**
 * A channel header of the distribution goods list.
 */
public class DtbChannelHolder extends BaseViewHolder<ChannelBean> {
    public DtbChannelHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public int bindLayout() {
        return R.layout.main_item_row;
    }

    @Override
    public void bindData(ChannelBean model, int position, BaseRecyclerAdapter adapter) {
        setText(R.id.main_item_title, model.getTitle());
    }
}
