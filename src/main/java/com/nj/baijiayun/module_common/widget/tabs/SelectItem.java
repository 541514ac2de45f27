/*
 * Plain mutable holder of an integer id, display text and a selected flag, used by both GroupItem
 * and ChildItem. The flag starts false, the text null and the id 0.
 */
package com.nj.baijiayun.module_common.widget.tabs;

public class SelectItem<T> {
    private int itemId;
    private String text;
    private boolean selected = false;

    public void setText(String text) {
        this.text = text;
    }
    public String getText() {
        return text;
    }
    public boolean isSelected() {
        return selected;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
