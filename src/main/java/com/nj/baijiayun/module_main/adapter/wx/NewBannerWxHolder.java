/*
 * Binds a banner row by writing the bean's img value as text into main_item_title. The link type
 * and link content go unused in this holder.
 */
package com.nj.baijiayun.module_main.adapter.wx;

import android.view.ViewGroup;

import com.nj.baijiayun.module_main.bean.WxBannerItemBean;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.BaseViewHolder;

/**
 * A picture row of the home list.
 */
public class NewBannerWxHolder extends BaseViewHolder<WxBannerItemBean> {
    public NewBannerWxHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public int bindLayout() {
        return R.layout.main_item_row;
    }

    @Override
    public void bindData(WxBannerItemBean model, int position, BaseRecyclerAdapter adapter) {
        setText(R.id.main_item_title, model.getImg());
    }
}
