/*
 * Tab title cell that wraps another title view and an optional tips label. The four state
 * callbacks pass their arguments on to the wrapped view. The content bound getters use the wrapped
 * view's bounds when it implements this class's interface, and this layout's own bounds otherwise.
 * attachTitleViews swaps in a new wrapped view, centres it, and pins the tips label beside it.
 */
package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nj.baijiayun.basic.utils.DimenUtils;
import com.nj.baijiayun.module_course.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.b_2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d_2;

/**
 * 目录title
 */
public class OutLineTitleView extends RelativeLayout implements b_2 {

    private d_2 innerPagerTitleView;

    public OutLineTitleView(Context context) {
        super(context);
    }

    @Override
    public void a(int index, int totalCount) {
        // Until attachTitleViews runs, the wrapped view is null and these callbacks do nothing.
        if (innerPagerTitleView != null) {
            innerPagerTitleView.a(index, totalCount);
        }
    }

    @Override
    public void b(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.b(index, totalCount);
        }
    }

    @Override
    public void a(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.a(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void b(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.b(index, totalCount, enterPercent, leftToRight);
        }
    }

    @Override
    public int getContentBottom() {
        // Top and bottom come straight from the wrapped view, while left and right below are
        // shifted by getLeft(). For example, a layout left of 100 and a wrapped content left of 12
        // give 112.
        if (innerPagerTitleView instanceof b_2) {
            return ((b_2) innerPagerTitleView).getContentBottom();
        } else {
            return getBottom();
        }
    }

    @Override
    public int getContentLeft() {
        if (innerPagerTitleView instanceof b_2) {
            return getLeft() + ((b_2) innerPagerTitleView).getContentLeft();
        } else {
            return getLeft();
        }
    }

    @Override
    public int getContentRight() {
        if (innerPagerTitleView instanceof b_2) {
            return getLeft() + ((b_2) innerPagerTitleView).getContentRight();
        } else {
            return getRight();
        }
    }

    @Override
    public int getContentTop() {
        if (innerPagerTitleView instanceof b_2) {
            return ((b_2) innerPagerTitleView).getContentTop();
        } else {
            return getTop();
        }
    }

    public d_2 getInnerPagerTitleView() {
        return innerPagerTitleView;
    }

    public void attachTitleViews(d_2 pagerTitleView, TextView vTips) {
        // Attaching the same view again is skipped, so it is not removed and added back.
        if (innerPagerTitleView == pagerTitleView)
            return;
        innerPagerTitleView = pagerTitleView;
        // Removes the previous title and tips before the new ones are added.
        removeAllViews();
        if (innerPagerTitleView instanceof View) {
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_IN_PARENT);
            ((View) pagerTitleView).setId(R.id.tmp_id);
            addView((View) innerPagerTitleView, lp);
        }

        if (vTips != null) {
            addView(vTips);
            // The layout params are read after addView because adding the child gives it params of
            // this layout's type, which the cast and the rules below need.
            LayoutParams lp = (LayoutParams) vTips.getLayoutParams();
            lp.topMargin = DimenUtils.dp2px(7f);
            // The negative 8dp margin pulls the label over the title's end, and it sits 7dp below
            // the top.
            lp.leftMargin = -DimenUtils.dp2px(8f);
            lp.addRule(RelativeLayout.END_OF, R.id.tmp_id);
            vTips.setLayoutParams(lp);
        }
    }

}
