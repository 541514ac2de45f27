/*
 * Binds a course that has a cover to main_item_cover_row and writes its title into
 * main_item_title. It is typed on Object, so one holder can bind either a DtbCourseBean or a
 * PublicCourseBean.
 */
package com.nj.baijiayun.module_distribution.holder;

import android.view.ViewGroup;

import com.nj.baijiayun.module_public.bean.PublicCourseBean;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.module_distribution.bean.DtbCourseBean;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.BaseViewHolder;

/**
 * A course of the distribution goods list, shown with its cover.
 */
public class DtbCourseWIthCoverHolder extends BaseViewHolder<Object> {
    public DtbCourseWIthCoverHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public int bindLayout() {
        return R.layout.main_item_cover_row;
    }

    @Override
    public void bindData(Object model, int position, BaseRecyclerAdapter adapter) {
        // Any model that is not a DtbCourseBean is cast to PublicCourseBean to read its title.
        setText(R.id.main_item_title, model instanceof DtbCourseBean ? ((DtbCourseBean) model).getTitle() : ((PublicCourseBean) model).getTitle());
    }
}
