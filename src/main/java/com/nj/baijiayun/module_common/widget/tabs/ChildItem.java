/*
 * Selectable child entry, with only the text, id and selection flag it inherits.
 */
package com.nj.baijiayun.module_common.widget.tabs;

public class ChildItem<T> extends SelectItem<T> {


    public ChildItem() {
    }

}
