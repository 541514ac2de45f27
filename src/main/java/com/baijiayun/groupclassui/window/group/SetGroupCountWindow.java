/*
 * Picks the number of groups between 2 and 20 with minus and plus buttons and hands it to the
 * OnNextStepListener on "next". Close goes out on the router's GroupManageLayout subject as false.
 */
package com.baijiayun.groupclassui.window.group;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.BaseWindow;
import com.baijiayun.groupclassui.window.toolbox.ToolWindowViews;

/**
 * The first step of group setup: the number of groups (2 or more), then "next".
 */
public class SetGroupCountWindow extends BaseWindow {
    public interface OnNextStepListener {
        void onNextStep(int groupCount);
    }

    /**
     * Bounds for count, enforced only by setCount.
     */
    static final int MIN_GROUPS = 2;
    static final int MAX_GROUPS = 20;

    private TextView countText;
    private int count;
    private OnNextStepListener onNextStepListener;

    public SetGroupCountWindow(Context context) {
        super(context);
        // Starts at MIN_GROUPS and writes it into countText.
        setCount(MIN_GROUPS);
    }

    @Override
    protected View onCreateView(Context context) {
        ToolWindowViews views = new ToolWindowViews(context, context.getString(R.string.gc_group_count_title));
        countText = views.addText(R.id.gc_group_count, "");
        views.addButton(R.id.gc_group_count_minus, "-", v -> setCount(count - 1));
        views.addButton(R.id.gc_group_count_plus, "+", v -> setCount(count + 1));
        views.addButton(R.id.gc_tool_close, context.getString(R.string.gc_tool_close),
                v -> iRouter.getSubjectByKey(EventKey.GroupManageLayout).onNext(false));
        views.addButton(R.id.gc_group_next, context.getString(R.string.gc_group_next), v -> {
            // Without a listener, next does nothing.
            if (onNextStepListener != null) onNextStepListener.onNextStep(count);
        });
        return views.root;
    }

    private void setCount(int count) {
        // Clamped to MIN_GROUPS..MAX_GROUPS: at 20 a plus gives 21, which min cuts back to 20; at
        // 2 a minus gives 1, which max lifts back to 2.
        this.count = Math.max(MIN_GROUPS, Math.min(MAX_GROUPS, count));
        countText.setText(String.valueOf(this.count));
    }

    public void setOnNextStepListener(OnNextStepListener onNextStepListener) {
        this.onNextStepListener = onNextStepListener;
    }
}
