/*
 * Field setters for UserCenterPresenter's package-private model and manager fields, called by
 * UserCenterPresenterFactoryWithInjection after construction.
 */
package com.nj.baijiayun.module_main.presenter;

import com.nj.baijiayun.module_main.model.HomeModel;
import com.nj.baijiayun.module_public.api.AccountApi;

public final class UserCenterPresenterInjector {
  public static void injectModel(UserCenterPresenter instance, HomeModel model) {
    instance.model = model;
  }

  public static void injectManager(UserCenterPresenter instance, AccountApi manager) {
    instance.manager = manager;
  }
}
