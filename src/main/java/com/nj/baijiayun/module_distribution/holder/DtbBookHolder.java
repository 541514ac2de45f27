/*
 * Binds a distribution book to the shared main_item_row layout and writes only its title into
 * main_item_title; the id and commission are not shown. The same layout and view id also serve the
 * channel rows and the plain course rows.
 */
package com.nj.baijiayun.module_distribution.holder;

import android.view.ViewGroup;

import com.nj.baijiayun.module_distribution.bean.DtbBookBean;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.BaseViewHolder;

/**
 * A book of the distribution goods list.
 */
public class DtbBookHolder extends BaseViewHolder<DtbBookBean> {
    public DtbBookHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public int bindLayout() {
        return R.layout.main_item_row;
    }

    @Override
    public void bindData(DtbBookBean model, int position, BaseRecyclerAdapter adapter) {
        setText(R.id.main_item_title, model.getTitle());
    }
}
