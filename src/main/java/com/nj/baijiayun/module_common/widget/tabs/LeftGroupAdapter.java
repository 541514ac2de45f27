/*
 * Binds DoubleListView's left rows from the owner's selectedLeftIndex and row heights. The
 * selected row gets a white background and a hidden divider. The rows just above and below it get
 * rounded backgrounds and a 10dp divider margin on the side away from it. The last row, the
 * filler, takes lastItemHeight.
 */
package com.nj.baijiayun.module_common.widget.tabs;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nj.baijiayun.basic.utils.DimenUtils;
import com.nj.baijiayun.module_common.R;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.RecyclerViewHolder;

class LeftGroupAdapter extends BaseRecyclerAdapter<GroupItem> {
    final DoubleListView owner;
    LeftGroupAdapter(DoubleListView owner,Context context) {
        super(context);
        this.owner=owner;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.common_item_double_rv_left;
    }

    @Override
    protected void bindViewAndData(RecyclerViewHolder holder, GroupItem data, int position) {
        holder.setText(R.id.tv, data.getText());
        // The text colour follows the item's own flag, while the background follows
        // selectedLeftIndex; selectLeftItem changes only the flag.
        holder.setTextColor(R.id.tv, data.isSelected()?ContextCompat.getColor(getContext(),R.color.common_main_color):ContextCompat.getColor(getContext(),R.color.design_text_title));
        View view = holder.getView(R.id.view_line);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        //选中item白底，前后相邻item 圆角
        if (position == owner.selectedLeftIndex) {
            holder.getConvertView().setBackgroundColor(Color.WHITE);
        } else if (position == owner.selectedLeftIndex -1) {
            holder.getConvertView().setBackgroundResource(R.drawable.common_bg_double_rv_bottom_radius);
            // Margins are set in each unselected branch because holders are reused across
            // positions and would otherwise keep another row's margins.
            params.bottomMargin = DimenUtils.dp2px(10.0F);
            params.topMargin = 0;
        } else if (position == owner.selectedLeftIndex +1) {
            holder.getConvertView().setBackgroundResource(R.drawable.common_bg_double_rv_top_radius);
            params.topMargin = DimenUtils.dp2px(10.0F);
            params.bottomMargin = 0;
        }else {
            params.topMargin = 0;
            params.bottomMargin = 0;
            holder.getConvertView().setBackgroundColor(ContextCompat.getColor(getContext(),R.color.design_system_bg_grey));
        }
        view.setLayoutParams(params);
        holder.setVisible(R.id.view_line, position != owner.selectedLeftIndex);
        RecyclerView.LayoutParams itemParams = (RecyclerView.LayoutParams) holder.getConvertView().getLayoutParams();
        // owner.leftAdapter is this adapter, so only its last row, the filler that setData
        // appends, uses lastItemHeight.
        itemParams.height = position< owner.leftAdapter.getItemCount() -1 ? DoubleListView.itemHeight : owner.lastItemHeight;
        holder.getConvertView().setLayoutParams(itemParams);

    }
}
