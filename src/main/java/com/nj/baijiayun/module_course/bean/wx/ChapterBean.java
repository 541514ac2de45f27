/*
 * Outline chapter that a tree adapter can expand. getTreeItemAttr lazily wraps the sections list
 * the first time it is called, with the expanded flag false. index and treeItemAttr are transient,
 * so Gson neither reads nor writes them.
 */
package com.nj.baijiayun.module_course.bean.wx;

import com.nj.baijiayun.refresh.recycleview.TreeItem;
import com.nj.baijiayun.refresh.recycleview.TreeItemAttr;

import java.util.List;

/**
 * One chapter of a course outline; its sections ("child") are its tree children, so the outline can
 * expand and collapse it (collapsed at first).
 */
public class ChapterBean implements TreeItem {
    private int id;
    private String title;
    private List<SectionBean> child;
    private transient int index;
    private transient TreeItemAttr treeItemAttr;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SectionBean> getChild() {
        return child;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public TreeItemAttr getTreeItemAttr() {
        if (treeItemAttr == null) {
            // Created only once, on the first call, from child as it is at that moment. A null
            // child gives a chapter with no children.
            treeItemAttr = new TreeItemAttr(child, false);
        }
        return treeItemAttr;
    }
}
