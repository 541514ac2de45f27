/*
 * Binds SingleListView rows. Each row shows its text and a check icon visible only when the item
 * is selected. The text takes the main colour when selected and another colour otherwise.
 */
package com.nj.baijiayun.module_common.widget.tabs;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.nj.baijiayun.module_common.R;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.RecyclerViewHolder;

class SingleItemAdapter extends BaseRecyclerAdapter<SingleItem> {
    final SingleListView owner;
    SingleItemAdapter(SingleListView owner, Context context) {
        super(context);
        this.owner=owner;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.common_item_text;
    }

    @Override
    protected void bindViewAndData(RecyclerViewHolder holder, SingleItem data, int position) {
        holder.setText(R.id.tv, data.getText());
        // Unlike DoubleListView's right list, this list shows the check icon for the selected row.
        holder.setVisible(R.id.iv_select, data.isSelected());
        holder.setTextColor(R.id.tv, data.isSelected()?ContextCompat.getColor(getContext(),R.color.common_main_color):ContextCompat.getColor(getContext(),R.color.common_FF595959));
    }
}
