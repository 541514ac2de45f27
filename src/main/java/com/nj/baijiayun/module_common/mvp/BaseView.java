/*
 * The small contract presenters call; only the toast and loading-indicator methods must be
 * implemented.
 */
package com.nj.baijiayun.module_common.mvp;

/**
 * What every presenter may ask of its screen: a short message and the loading indicator.
 */
public interface BaseView {
    void showToastMsg(String msg);

    void showLoadV();

    void closeLoadV();

    /**
     * The default bodies do nothing, so an implementer overrides only the states it shows.
     */
    default void showToastMsg(int resId) {
    }

    /** The page states: loading, content, failed, empty. */
    default void showLoadView() {
    }

    default void showContentView() {
    }

    default void showErrorDataView() {
    }

    default void showNoDataView() {
    }
}
