/*
 * A recycler-view holder for a static block whose only behaviour is a click on the play icon,
 * which opens the assemble-rule page through FastClickHelper. It takes no row data.
 */
package com.nj.baijiayun.module_course.adapter.course_detail_holder;

import android.view.ViewGroup;

import com.nj.baijiayun.module_course.R;
import com.nj.baijiayun.module_public.config.UrlConfig;
import com.nj.baijiayun.module_public.helper.FastClickHelper;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.BaseViewHolder;

public class DetailAssembleRuleHolder extends BaseViewHolder {

    public DetailAssembleRuleHolder(ViewGroup parent) {
        super(parent);

        // The listener is attached once, when the holder is built, so rebinding never stacks
        // further listeners on the icon.
        getView(R.id.iv_assemble_play).setOnClickListener(v -> {
            FastClickHelper.jumpTo(UrlConfig.getAssembleRuleUrl(), new boolean[0]);
        });
    }

    @Override
    public int bindLayout() {
        return R.layout.course_layout_detail_assemble_play;
    }

    @Override
    public void bindData(Object data, int position, BaseRecyclerAdapter adapter) {

    }

    public void bindData() {

    }
}
