/*
 * Binds a distribution course to main_item_row and writes only its title into main_item_title. The
 * resolver sends courses with a null or empty cover here, so this holder never reads the cover,
 * and the commission is not shown.
 */
package com.nj.baijiayun.module_distribution.holder;

import android.view.ViewGroup;

import com.nj.baijiayun.module_distribution.bean.DtbCourseBean;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.BaseViewHolder;

/**
 * A course of the distribution goods list that has no cover.
 */
public class DtbCourseHolder extends BaseViewHolder<DtbCourseBean> {
    public DtbCourseHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public int bindLayout() {
        return R.layout.main_item_row;
    }

    @Override
    public void bindData(DtbCourseBean model, int position, BaseRecyclerAdapter adapter) {
        setText(R.id.main_item_title, model.getTitle());
    }
}
