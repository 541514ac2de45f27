/*
 * Dagger factory that builds UserCenterPresenter instances. get() calls the static newInstance,
 * which constructs the presenter with its no-argument constructor and then fills the model and
 * manager fields through UserCenterPresenterInjector.
 */
package com.nj.baijiayun.module_main.presenter;

import com.nj.baijiayun.module_public.api.AccountApi;

import javax.inject.Provider;

public final class UserCenterPresenterFactoryWithInjection implements dagger.internal.Factory<UserCenterPresenter> {
  private final Provider<com.nj.baijiayun.module_main.model.HomeModel> modelProvider;

  private final Provider<AccountApi> accountApiProvider;

  public UserCenterPresenterFactoryWithInjection(Provider<com.nj.baijiayun.module_main.model.HomeModel> modelProvider, Provider<AccountApi> accountApiProvider) {
    this.modelProvider = modelProvider;
    this.accountApiProvider = accountApiProvider;
  }

  public static UserCenterPresenterFactoryWithInjection create(Provider<com.nj.baijiayun.module_main.model.HomeModel> modelProvider, Provider<AccountApi> accountApiProvider) {
    return new UserCenterPresenterFactoryWithInjection(modelProvider, accountApiProvider);
  }

  public static UserCenterPresenter newInstance(Provider<com.nj.baijiayun.module_main.model.HomeModel> modelProvider, Provider<AccountApi> accountApiProvider) {
    UserCenterPresenter instance = new UserCenterPresenter();
    // Both fields must be set before any load method runs, since loadUserCenter and loadSignInfo
    // use model and loadMessageCount uses manager.
    UserCenterPresenterInjector.injectModel(instance, modelProvider.get());
    UserCenterPresenterInjector.injectManager(instance, accountApiProvider.get());
    return instance;
  }

  @Override
  public UserCenterPresenter get() {
    // No caching happens here, so each call queries both providers again and returns a new
    // presenter.
    return newInstance(modelProvider, accountApiProvider);
  }
}
