/*
 * Binds one chapter row of a course outline: its title, its formatted index and an arrow showing
 * whether the chapter's tree item is expanded. Tapping the row toggles the chapter in the
 * adapter's tree and then rebinds that row so the arrow is redrawn.
 */
package com.nj.baijiayun.module_course.adapter.outline_holder;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nj.baijiayun.module_course.R;
import com.nj.baijiayun.module_course.helper.CourseUtils;
import com.nj.baijiayun.module_course.bean.wx.ChapterBean;
import com.nj.baijiayun.module_public.helper.PositionHelper;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerHolder;
import com.nj.baijiayun.refresh.recycleview.TreeItemUtils;
import com.nj.baijiayun.basic.utils.DimenUtils;

public class NewChapterHolder extends BaseRecyclerHolder<ChapterBean> {
    public NewChapterHolder(ViewGroup parent) {
        super(parent);
        getConvertView().setOnClickListener(v -> {
            // Toggling first changes the expanded flag that updateExpandUi reads;
            // notifyItemChanged then rebinds this row so the arrow matches the new state.
            TreeItemUtils.toggleItem(getAdapter(), getClickPosition());
            getAdapter().notifyItemChanged(getClickPosition());
        });
    }

    @Override
    public int bindLayout() {
        return R.layout.course_item_outline_chapter_v1;
    }

    private void updateExpandUi(ChapterBean chapterBean) {
        setImageResource(R.id.iv_dir, chapterBean.getTreeItemAttr().isExpanded() ? R.drawable.common_ic_filter_up : R.drawable.common_ic_filter_down);
    }

    @Override
    public void bindData(ChapterBean chapterBean, int position, BaseRecyclerAdapter adapter) {
        PositionHelper.bindChapterPosition(this, position);
        setText(R.id.tv_chapter_name, chapterBean.getTitle());
        updateExpandUi(chapterBean);
        ((TextView) getView(R.id.tv_number)).setText(CourseUtils.formatSectionNumber(chapterBean.getIndex()));

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) getConvertView().getLayoutParams();
        // Only the adapter's last item gets a 27dp bottom margin. For example, with 5 items
        // position 4 gets it and positions 0 to 3 get 0. Setting 0 explicitly matters because
        // holders are reused across positions.
        layoutParams.bottomMargin = position == adapter.getItemCount() - 1 ? DimenUtils.dp2px(27.0F) : 0;
        getConvertView().setLayoutParams(layoutParams);

    }

    @Override
    public boolean isNeedClickRootItemViewInHolder() {
        return true;
    }
}
