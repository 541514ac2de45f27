/*
 * Marker interface implemented by DoubleListView and SingleListView; it declares no methods.
 */
package com.nj.baijiayun.module_common.widget.tabs;

public interface TabListView {
}
