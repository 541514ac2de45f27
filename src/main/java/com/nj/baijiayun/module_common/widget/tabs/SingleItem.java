/*
 * One entry of a single-choice list, with an id and text fixed at construction and a mutable
 * selected flag. The text-only constructor leaves the id at 0, the same value
 * SingleListView.getSelectId returns when nothing is selected.
 */
package com.nj.baijiayun.module_common.widget.tabs;

public class SingleItem {
    private String text;
    private boolean selected = false;
    private int id;
    public SingleItem(String text) {
        this.text = text;
    }
    public SingleItem(int id , String text) {
        this.id = id;
        this.text = text;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public String getText() {
        return text;
    }
    public boolean isSelected() {
        return selected;
    }
    public int getId() {
        return id;
    }
}
