/*
 * Binds DoubleListView's right rows. Each row shows its text in the main colour when selected and
 * in the title colour otherwise. The check icon is always hidden, so selection shows by colour
 * alone.
 */
package com.nj.baijiayun.module_common.widget.tabs;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.nj.baijiayun.module_common.R;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.RecyclerViewHolder;

class RightItemAdapter extends BaseRecyclerAdapter<ChildItem> {
    final DoubleListView owner;
    RightItemAdapter(DoubleListView owner, Context context) {
        super(context);
        this.owner=owner;
    }
    @Override
    protected int attachLayoutRes() {
        return R.layout.common_item_text;
    }

    @Override
    protected void bindViewAndData(RecyclerViewHolder holder, ChildItem data, int position) {
        holder.setText(R.id.tv, data.getText());
        // The shared common_item_text layout has a check icon, which this list never shows.
        holder.setVisible(R.id.iv_select, false);
        holder.setTextColor(R.id.tv, data.isSelected()?ContextCompat.getColor(getContext(),R.color.common_main_color):ContextCompat.getColor(getContext(),R.color.design_text_title));

    }
}
