/*
 * Binds a list of bookable teachers to a single text row by joining their names with spaces into
 * main_item_title of the shared row layout.
 */
package com.nj.baijiayun.module_main.adapter.wx;

import android.view.ViewGroup;

import com.nj.baijiayun.module_main.bean.AppointTeacherListWrapperBean;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.module_public.bean.PublicTeacherBean;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.BaseViewHolder;

/**
 * Row of the teachers one can book: their names in one line.
 */
public class AppointTeacherListItemHolder extends BaseViewHolder<AppointTeacherListWrapperBean> {
    public AppointTeacherListItemHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public int bindLayout() {
        return R.layout.main_item_row;
    }

    @Override
    public void bindData(AppointTeacherListWrapperBean model, int position, BaseRecyclerAdapter adapter) {
        setText(R.id.main_item_title, joinNames(model));
    }

    /**
     * A null list gives an empty string. The separator is added only once the builder holds text,
     * so names A, B and C give "A B C". If the first name is empty the builder stays empty, and
     * the next name gets no leading space.
     */
    private static String joinNames(AppointTeacherListWrapperBean model) {
        StringBuilder names = new StringBuilder();
        if (model.getList() != null) {
            for (PublicTeacherBean teacher : model.getList()) {
                names.append(names.length() == 0 ? "" : " ").append(teacher.getName());
            }
        }
        return names.toString();
    }
}
