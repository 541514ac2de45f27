/*
 * Binds a book's title to main_item_title of the shared row layout. This holder does not show the
 * bean's cover, price or id.
 */
package com.nj.baijiayun.module_main.adapter.wx;

import android.view.ViewGroup;

import com.nj.baijiayun.module_main.bean.BookBean;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.BaseViewHolder;

/**
 * A book of a home-page book channel.
 */
public class HomeBookHolder extends BaseViewHolder<BookBean> {
    public HomeBookHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public int bindLayout() {
        return R.layout.main_item_row;
    }

    @Override
    public void bindData(BookBean model, int position, BaseRecyclerAdapter adapter) {
        setText(R.id.main_item_title, model.getTitle());
    }
}
