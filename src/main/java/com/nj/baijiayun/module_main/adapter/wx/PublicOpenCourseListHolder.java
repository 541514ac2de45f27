/*
 * Shows all open courses of a channel in one text row, one title per line, using the shared row
 * layout.
 */
package com.nj.baijiayun.module_main.adapter.wx;

import android.view.ViewGroup;

import com.nj.baijiayun.module_main.bean.PublicOpenCourseBean;
import com.nj.baijiayun.module_main.bean.PublicOpenListWrapperBean;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.BaseViewHolder;

/**
 * The open courses of one channel in one row, their titles one per line.
 */
public class PublicOpenCourseListHolder extends BaseViewHolder<PublicOpenListWrapperBean> {
    public PublicOpenCourseListHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public int bindLayout() {
        return R.layout.main_item_row;
    }

    @Override
    public void bindData(PublicOpenListWrapperBean model, int position, BaseRecyclerAdapter adapter) {
        setText(R.id.main_item_title, joinTitles(model));
    }

    /**
     * Titles are joined with newlines, and a separator is added only once text exists. Titles X
     * and Y give "X\nY", and an empty list gives an empty string.
     */
    private static String joinTitles(PublicOpenListWrapperBean model) {
        StringBuilder titles = new StringBuilder();
        for (PublicOpenCourseBean course : model.getList()) {
            titles.append(titles.length() == 0 ? "" : "\n").append(course.getTitle());
        }
        return titles.toString();
    }
}
