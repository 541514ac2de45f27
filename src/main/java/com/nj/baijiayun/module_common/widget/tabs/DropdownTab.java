/*
 * Tab for an AttrTab bar whose dropdown panel and a dimming mask are added to a caller-supplied
 * container. createTabView builds the title and triangle header. initContentView takes the panel
 * from the subclass's createContentView, stacks the mask and then the panel in the container, and
 * loads the show and hide animations. onSelectChanged recolours the header and plays those
 * animations, so both build methods must have run first. Listeners on the hide animations hide the
 * panel and the mask once they finish. Subclasses supply createContentView and may override
 * layoutContent.
 */
package com.nj.baijiayun.module_common.widget.tabs;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nj.baijiayun.basic.widget.attrtab.AttrTab;
import com.nj.baijiayun.basic.widget.attrtab.TriangleView;
import com.nj.baijiayun.module_common.R;

public abstract class DropdownTab extends AttrTab {

    private String title;

    private ViewGroup container;
    private TextView titleView;
    private TriangleView triangleView;
    View contentView;
    View maskView;
    LinearLayout contentLayout;

    /**
     * The null check follows the assignment, but it still throws before any view is built.
     */
    public DropdownTab(ViewGroup container) {
        this.container = container;
        if (container == null) {
            throw new NullPointerException("ViewGroup is not allow null");
        }
    }

    @Override
    public View createTabView(Context context) {
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.common_layout_tab, null);
        this.contentLayout = contentView;
        titleView = contentView.findViewById(R.id.tv);
        triangleView = contentView.findViewById(R.id.tlv_1);
        triangleView.setColorRes(R.color.colorTriangleUnSelect);
        // Applies the title that setTitle stored, so setTitle may be called before the header
        // exists.
        titleView.setText(title);
        return contentView;
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    public View getContentLayout() {
        return contentLayout;
    }

    /**
     * Colours only the header as selected, without opening the panel; it does nothing before
     * createTabView.
     */
    public void highlightTitle() {
        if (titleView != null) {
            titleView.setTextColor(ContextCompat.getColor(titleView.getContext(), R.color.colorSelect));
            triangleView.setColorRes(R.color.colorSelect);
        }
    }

    private void wrapHeight(View view) {
        // The cast holds only when the container is a FrameLayout, since addView gives the view
        // its container's params type.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);
    }

    public DropdownTab setTitle(String title) {
        this.title = title;
        // An empty title is stored but not pushed to an existing header, so the old text stays.
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        return this;
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }

    private Animation maskShowAnim;
    private Animation maskHideAnim;
    private Animation contentShowAnim;
    private Animation contentHideAnim;

    @Override
    public void onSelectChanged(boolean select) {
        super.onSelectChanged(select);

        setTitleColor(select ? R.color.colorSelect : R.color.colorUnSelect);
        triangleView.setColorRes(select ? R.color.colorSelect : R.color.colorTriangleUnSelect);
        // Both views are made visible before either animation so the hide animation can be seen;
        // the end listeners hide them again.
        contentView.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.VISIBLE);
        if (select) {
            maskView.startAnimation(maskShowAnim);
            contentView.startAnimation(contentShowAnim);
        } else {
            maskView.startAnimation(maskHideAnim);
            contentView.startAnimation(contentHideAnim);
        }


    }

    @Override
    public View initContentView(Context context) {
        contentView = createContentView(context);
        // The mask is added before the panel so the panel draws above it.
        maskView = new FrameLayout(context);
        if (container instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            maskView.setLayoutParams(layoutParams);
        }
        container.addView(maskView);
        container.addView(contentView);
        contentView.setClickable(true);
        layoutContent(contentView);
        // The panel starts GONE; after a hide animation it becomes INVISIBLE instead.
        contentView.setVisibility(View.GONE);
        maskView.setBackgroundColor(ContextCompat.getColor(context, R.color.common_bg_filter));
        // Tapping the dim area closes the bar only while the panel is showing.
        maskView.setOnClickListener(view -> {
            if (contentView.getVisibility() == View.VISIBLE) {
                getTabLayout().close();
            }
        });
        contentShowAnim = AnimationUtils.loadAnimation(context, R.anim.top_in);
        contentHideAnim = AnimationUtils.loadAnimation(context, R.anim.top_out);

        // Only the hide animations get listeners, which hide the panel and the mask after they
        // finish.
        contentHideAnim.setAnimationListener(new InvisibleOnAnimationEnd(this));
        maskHideAnim = AnimationUtils.loadAnimation(context, R.anim.alpha_to_zero);
        // Mask fades are set to 300 ms in code; the panel animations keep the durations from their
        // resources.
        maskHideAnim.setDuration(300);
        maskHideAnim.setAnimationListener(new GoneOnAnimationEnd(this));
        maskShowAnim = AnimationUtils.loadAnimation(context, R.anim.alpha_to_one);
        maskShowAnim.setDuration(300);

        return contentView;
    }

    public void layoutContent(View view) {
        wrapHeight(view);
    }

    public abstract View createContentView(Context context);

    public void setTitleColor(int id) {
        if (titleView != null) {
            titleView.setTextColor(ContextCompat.getColor(titleView.getContext(), id));

        }
    }
}
