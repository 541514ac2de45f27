/*
 * Holds the items in its own list, so setItems works both before and after the drop-down content
 * exists. createContentView builds the single-choice list from whatever was stored, and later
 * calls to setItems push into that list.
 */
package com.nj.baijiayun.module_public.widget.filter_tabs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nj.baijiayun.module_common.widget.tabs.DropdownTab;
import com.nj.baijiayun.module_common.widget.tabs.SingleItem;
import com.nj.baijiayun.module_common.widget.tabs.SingleListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down filter tab whose content is a single-choice list (e.g. the course types).
 */
public class FilterTab extends DropdownTab {
    private final List<SingleItem> items = new ArrayList<>();
    private SingleListView listView;

    public FilterTab(ViewGroup container) {
        super(container);
    }

    /** Replaces the list's items; kept until the content is made if it is not made yet. */
    public void setItems(List<SingleItem> list) {
        items.clear();
        // The list is copied. The caller may change its own list afterwards, but it must not pass
        // null, or addAll throws.
        items.addAll(list);
        if (listView != null) {
            // A fresh copy is handed to the adapter, so the adapter never shares the items list.
            listView.getAdapter().addAll(new ArrayList<>(items), true);
        }
    }

    @Override
    public View createContentView(Context context) {
        listView = new SingleListView(context);
        // Items set before this call appear as soon as the view is built.
        listView.getAdapter().addAll(new ArrayList<>(items), true);
        return listView;
    }
}
