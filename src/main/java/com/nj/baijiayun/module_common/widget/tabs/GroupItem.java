/*
 * Selectable left-list entry that owns its child items; the list is created empty on first access,
 * so getChildren never returns null.
 */
package com.nj.baijiayun.module_common.widget.tabs;

import java.util.ArrayList;
import java.util.List;

public class GroupItem<T> extends SelectItem<T> {


    private List<ChildItem> children;
    public List<ChildItem> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
        }
        return children;
    }
}
