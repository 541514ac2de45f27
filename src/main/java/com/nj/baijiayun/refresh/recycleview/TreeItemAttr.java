/*
 * Holds a tree row's own copy of its child list and an expanded flag. It flattens the expanded
 * parts of the subtree into display order.
 */
package com.nj.baijiayun.refresh.recycleview;

import java.util.ArrayList;
import java.util.List;

/**
 * The children of a tree row and whether they are shown.
 */
public class TreeItemAttr {
    private final List<TreeItem> children = new ArrayList<>();
    private boolean expanded;

    public TreeItemAttr() {
    }

    public TreeItemAttr(List<? extends TreeItem> children, boolean expanded) {
        setChildren(children);
        this.expanded = expanded;
    }

    public void setChildren(List<? extends TreeItem> list) {
        // The given list is copied, so later changes to it do not reach this row; null leaves the
        // row with no children.
        children.clear();
        if (list != null) {
            children.addAll(list);
        }
    }

    public List<TreeItem> getChildren() {
        return children;
    }

    /**
     * The rows shown under this one: each child, followed by the rows shown under it when it is
     * expanded.
     */
    public List<TreeItem> getVisibleChildren() {
        List<TreeItem> visible = new ArrayList<>();
        for (TreeItem child : children) {
            visible.add(child);
            TreeItemAttr attr = child.getTreeItemAttr();
            // Recursion goes only into expanded children, so a collapsed child hides its whole
            // subtree even when nodes below it are expanded. A child whose attr is null counts as
            // a leaf.
            if (attr != null && attr.isExpanded()) {
                visible.addAll(attr.getVisibleChildren());
            }
        }
        return visible;
    }

    public boolean isExpandable() {
        return !children.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
    }

    public void collapse() {
        expanded = false;
    }
}
