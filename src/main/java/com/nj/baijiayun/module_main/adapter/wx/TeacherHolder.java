/*
 * Binds a teacher's name into main_item_title of the shared row layout; nothing else of the
 * teacher is shown here.
 */
package com.nj.baijiayun.module_main.adapter.wx;

import android.view.ViewGroup;

import com.nj.baijiayun.module_public.bean.PublicTeacherBean;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.BaseViewHolder;

/**
 * A teacher of a home-page teacher channel.
 */
public class TeacherHolder extends BaseViewHolder<PublicTeacherBean> {
    public TeacherHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public int bindLayout() {
        return R.layout.main_item_row;
    }

    @Override
    public void bindData(PublicTeacherBean model, int position, BaseRecyclerAdapter adapter) {
        setText(R.id.main_item_title, model.getName());
    }
}
