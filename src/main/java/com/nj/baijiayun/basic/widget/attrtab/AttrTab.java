/*
 * Base for one tab of AttrTabLayout: subclasses supply the tab view and whether it is repeatable,
 * and may override the content and reset hooks. The layout sets the owning bar through attach and
 * the selected flag through onSelectChanged. An override of onSelectChanged must call super or
 * isSelected stops matching.
 */
package com.nj.baijiayun.basic.widget.attrtab;

import android.content.Context;
import android.view.View;

/**
 * One tab of an {@link AttrTabLayout}. The bar creates its tab view and content once, tells it when
 * it is selected or deselected, and resets it on {@link AttrTabLayout#reset()}.
 */
public abstract class AttrTab {
    /**
     * Set by attach when the tab is added to a bar; null before that.
     */
    private AttrTabLayout tabLayout;
    private boolean selected;

    public abstract View createTabView(Context context);

    /**
     * A repeatable tab is selected again on a second tap; any other tab is closed by it.
     */
    public abstract boolean isRepeatable();

    public void onSelectChanged(boolean select) {
        selected = select;
    }

    /**
     * The view the tab opens, if any.
     */
    public View getContentView() {
        return null;
    }

    /**
     * Builds the view the tab opens; called once, when the tab is added to the bar.
     */
    public View initContentView(Context context) {
        return null;
    }

    public void onReset() {
    }

    public AttrTabLayout getTabLayout() {
        return tabLayout;
    }

    public boolean isSelected() {
        return selected;
    }

    void attach(AttrTabLayout layout) {
        tabLayout = layout;
    }
}
