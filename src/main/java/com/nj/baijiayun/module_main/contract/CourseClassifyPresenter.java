/*
 * Abstract presenter contract whose loadData requests classification data for a
 * CourseClassifyView.
 */
package com.nj.baijiayun.module_main.contract;

import com.nj.baijiayun.module_common.mvp.BasePresenter;

public abstract class CourseClassifyPresenter extends BasePresenter<CourseClassifyView> {
    abstract public void loadData();
}
