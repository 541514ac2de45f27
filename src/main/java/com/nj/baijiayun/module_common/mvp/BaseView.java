package com.nj.baijiayun.module_common.mvp;

/**
 * What every presenter may ask of its screen: a short message and the loading indicator.
 */
public interface BaseView {
    void showToastMsg(String msg);

    void showLoadV();

    void closeLoadV();
}
