/*
 * Shows a channel's title. For channels flagged as course type, a tap opens /main/select_course
 * with the channel's course type, recommend id and title as extras. Any other channel ignores
 * taps.
 */
package com.nj.baijiayun.module_main.adapter.wx;

import android.view.ViewGroup;

import com.nj.baijiayun.module_main.bean.wx.ChannelInfoBean;
import com.nj.baijiayun.module_main.R;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.BaseViewHolder;

/**
 * Header of a home-page channel; a tap on a course channel opens its full course list.
 */
public class ChannelHolder extends BaseViewHolder<ChannelInfoBean> {
    public ChannelHolder(ViewGroup parent) {
        super(parent);
        // The listener is set once here and reads the model through getClickModel at tap time. A
        // null model or a channel that is not a course channel makes the tap do nothing.
        itemView.setOnClickListener(v -> {
            ChannelInfoBean channel = getClickModel();
            if (channel != null && channel.isCourseType()) {
                ARouter.getInstance().build("/main/select_course")
                        .withInt("courseType", channel.getCourseType())
                        .withInt("recommendId", channel.getRecommendId())
                        .withString("title", channel.getTitle())
                        .navigation(v.getContext());
            }
        });
    }

    /** The header handles its own taps. */
    @Override
    public boolean isNeedClickRootItemViewInHolder() {
        return true;
    }

    @Override
    public int bindLayout() {
        return R.layout.main_item_channel;
    }

    @Override
    public void bindData(ChannelInfoBean model, int position, BaseRecyclerAdapter adapter) {
        setText(R.id.main_item_title, model.getTitle());
    }
}
