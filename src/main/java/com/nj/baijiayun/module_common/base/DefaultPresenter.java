package com.nj.baijiayun.module_common.base;

import com.nj.baijiayun.module_common.mvp.BasePresenter;

/**
 * The presenter of screens that have no logic of their own.
 */
public class DefaultPresenter extends BasePresenter<Object> {
}
