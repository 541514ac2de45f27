/*
 * Ties a view to its presenter type, so each view receives the matching presenter.
 */
package com.baijiayun.groupclassui.base;

/**
 * View side of a window's presenter.
 */
public interface BaseView<T extends BasePresenter> {
    void setPresenter(T presenter);
}
