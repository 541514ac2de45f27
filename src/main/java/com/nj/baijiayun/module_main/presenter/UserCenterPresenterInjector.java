package com.nj.baijiayun.module_main.presenter;

import com.nj.baijiayun.module_main.model.MainModel;
import com.nj.baijiayun.module_public.api.AccountApi;

/**
 * Field injectors for UserCenterPresenter, writing the package-visible fields directly.
 */
public final class UserCenterPresenterInjector implements h.b_2<UserCenterPresenter> {
  public static void injectModel(UserCenterPresenter instance, MainModel model) {
    instance.model = model;
  }

  public static void injectManager(UserCenterPresenter instance, AccountApi manager) {
    instance.manager = manager;
  }
}
