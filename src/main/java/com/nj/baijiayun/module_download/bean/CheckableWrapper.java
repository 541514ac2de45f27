/*
 * Pairs an item with its tick for the selection lists. A new wrapper starts unticked and holds a
 * null item until setItem is called.
 */
package com.nj.baijiayun.module_download.bean;

/**
 * A list row's item with its tick in selection mode.
 */
public class CheckableWrapper<T> {
    private boolean checked;
    private T item;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }
}
