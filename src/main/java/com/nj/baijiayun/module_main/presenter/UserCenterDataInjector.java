/*
 * Sets the homeModel field of a CourseClassifyPresenterImpl, for use by
 * UserCenterPresenterFactory.newInstance.
 */
package com.nj.baijiayun.module_main.presenter;

public final class UserCenterDataInjector {
  public static void injectModel(CourseClassifyPresenterImpl instance,
      com.nj.baijiayun.module_main.model.HomeModel model) {
    instance.homeModel = model;
  }
}
