/*
 * Horizontal bar that owns its tabs: addTab wires each tab view to onTabClick, and selectedTab
 * records the single open tab. close clears selectedTab before telling the old tab, so that tab
 * already sees no open tab when it reacts. reset closes first, then calls every tab's onReset.
 */
package com.nj.baijiayun.basic.widget.attrtab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs of which at most one is open. A tap opens a tab and closes the open one; a tap on
 * the open tab closes it, or, for a repeatable tab, selects it again.
 */
public class AttrTabLayout extends LinearLayout {
    private final List<AttrTab> tabs = new ArrayList<>();
    private AttrTab selectedTab;

    public AttrTabLayout(Context context) {
        this(context, null);
    }

    public AttrTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Adds the tab's view in an equal share of the row and builds its content.
     */
    public AttrTabLayout addTab(AttrTab tab) {
        tab.attach(this);
        tabs.add(tab);
        View tabView = tab.createTabView(getContext());
        // Zero width with weight 1 splits the row evenly; for example, four tabs take a quarter
        // each.
        addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // The returned view is discarded; a tab that has content keeps it itself and exposes it
        // through getContentView.
        tab.initContentView(getContext());
        tabView.setOnClickListener(v -> onTabClick(tab));
        return this;
    }

    void onTabClick(AttrTab tab) {
        // A repeatable tab hears onSelectChanged(true) again while selectedTab stays the same; any
        // other tab is closed, leaving no tab open.
        if (tab == selectedTab) {
            if (tab.isRepeatable()) {
                tab.onSelectChanged(true);
            } else {
                close();
            }
            return;
        }
        // The previous tab hears false before the new one hears true.
        close();
        selectedTab = tab;
        tab.onSelectChanged(true);
    }

    /**
     * Deselects the open tab, if any.
     */
    public void close() {
        AttrTab open = selectedTab;
        selectedTab = null;
        if (open != null) {
            open.onSelectChanged(false);
        }
    }

    /**
     * Closes the open tab and resets every tab.
     */
    public void reset() {
        close();
        for (AttrTab tab : tabs) {
            tab.onReset();
        }
    }

    public AttrTab getSelectedTab() {
        return selectedTab;
    }

    public List<AttrTab> getTabs() {
        // Returns the bar's own list, not a copy, so changes made by callers alter it.
        return tabs;
    }
}
