/*
 * Keeps a tree flattened into an adapter's item list, with each node's children placed directly
 * after it. Expanding or collapsing a node inserts or removes those children in place and notifies
 * the adapter.
 */
package com.nj.baijiayun.refresh.recycleview;

import java.util.List;

/**
 * 树形列表控制类
 */

public class TreeItemUtils {
    public static void expandAll(BaseRecyclerAdapter adapter) {
        // This walks forwards so that children inserted after index i are visited next and their
        // own expanded children are added too.
        for (int i = 0; i < adapter.getItemCount(); ++i) {
            if (!(adapter.getItem(i) instanceof TreeItem)) {
                continue;
            }
            // Only nodes already marked expanded are opened; this method does not change the flag.
            if (((TreeItem) adapter.getItem(i)).getTreeItemAttr().isExpanded()) {
                List<TreeItem> childs = ((TreeItem) adapter.getItem(i)).getTreeItemAttr().getChildren();
                if (childs != null && childs.size() > 0) {
                    // Example: an expanded node at index 0 with two children gives [node, c1, c2,
                    // ...], and the loop moves on to c1.
                    adapter.getItems().addAll(i + 1, childs);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public static void toggleItem(BaseRecyclerAdapter adapter, int position) {
        if (position < 0) {
            return;
        }
        // Out-of-range positions and items that are not tree items are ignored.
        if (adapter.getItems() != null && adapter.getItems().size() > position && adapter.getItems().get(position) instanceof TreeItem) {
            TreeItem treeItem = (TreeItem) adapter.getItems().get(position);
            TreeItemAttr attr = treeItem.getTreeItemAttr();
            if (attr == null || !attr.isExpandable()) {
                return;
            }
            if (attr.isExpanded()) {
                // The visible children are read before collapse() so they still match the expanded
                // state. removeAll drops them by equality.
                List<TreeItem> childs = attr.getVisibleChildren();
                adapter.getItems().removeAll(childs);
                adapter.notifyItemRangeRemoved(position + 1, childs.size());
                adapter.notifyItemChanged(position + 1, childs.size());
                attr.collapse();
            } else {
                List<TreeItem> childs = ((TreeItem) adapter.getItems().get(position)).getTreeItemAttr().getChildren();
                // Only direct children are inserted. For example, a node at index 3 with two
                // children fills positions 4 and 5.
                adapter.getItems().addAll(position + 1, childs);
                adapter.notifyItemRangeInserted(position + 1, childs.size());
                adapter.notifyItemChanged(position + 1, childs.size());
                attr.expand();
            }
        }
    }


}
