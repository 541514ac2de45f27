/*
 * Gives a row access to its child rows and its expanded flag through TreeItemAttr.
 */
package com.nj.baijiayun.refresh.recycleview;

/**
 * A list row that can hold child rows.
 */
public interface TreeItem {
    TreeItemAttr getTreeItemAttr();
}
