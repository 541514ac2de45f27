/*
 * Dagger factory that builds CourseClassifyPresenterImpl instances. get() delegates to the static
 * newInstance, which constructs the presenter and sets its homeModel through
 * UserCenterDataInjector.
 */
package com.nj.baijiayun.module_main.presenter;

import javax.inject.Provider;

public final class UserCenterPresenterFactory implements dagger.internal.Factory<CourseClassifyPresenterImpl> {
  private final Provider<com.nj.baijiayun.module_main.model.HomeModel> homeModelProvider;

  public UserCenterPresenterFactory(Provider<com.nj.baijiayun.module_main.model.HomeModel> homeModelProvider) {
    this.homeModelProvider = homeModelProvider;
  }

  public static UserCenterPresenterFactory create(Provider<com.nj.baijiayun.module_main.model.HomeModel> homeModelProvider) {
    return new UserCenterPresenterFactory(homeModelProvider);
  }

  public static CourseClassifyPresenterImpl newInstance(Provider<com.nj.baijiayun.module_main.model.HomeModel> homeModelProvider) {
    CourseClassifyPresenterImpl instance = new CourseClassifyPresenterImpl();
    // The provider is queried once for each instance built, so each presenter receives whatever
    // the provider yields at that moment.
    UserCenterDataInjector.injectModel(instance, homeModelProvider.get());
    return instance;
  }

  @Override
  public CourseClassifyPresenterImpl get() {
    // Each call builds a new presenter; nothing is cached here.
    return newInstance(homeModelProvider);
  }
}
