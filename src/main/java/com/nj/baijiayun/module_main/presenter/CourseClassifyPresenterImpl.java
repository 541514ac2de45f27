/*
 * Presenter that requests course classifications from HomeModel until one succeeds; firstLoad is
 * read here and cleared by CourseClassifyCallback.
 */
package com.nj.baijiayun.module_main.presenter;

import com.nj.baijiayun.module_main.model.HomeModel;
import com.nj.baijiayun.module_main.contract.CourseClassifyPresenter;

import javax.inject.Inject;

public class CourseClassifyPresenterImpl extends CourseClassifyPresenter {
    @Inject
    HomeModel homeModel;

    boolean firstLoad = true;

    @Inject
    public CourseClassifyPresenterImpl() {

    }

    @Override
    public void loadData() {
        if (!firstLoad) return;
        submitRequest(homeModel.getCourseClassify(),new CourseClassifyCallback(this));
    }
}
