/*
 * A Dagger factory for LoginPresenter. get builds a new presenter through the no-argument
 * constructor and then sets its accountApi field through LoginPresenterMembersInjector, using a
 * value taken from the provider.
 */
package com.nj.baijiayun.module_public.mvp.presenter;

import com.nj.baijiayun.module_public.api.AccountApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginPresenterFactory implements Factory<LoginPresenter> {
  private final Provider<AccountApi> provider;

  public LoginPresenterFactory(Provider<AccountApi> provider) {
    this.provider = provider;
  }

  @Override
  public LoginPresenter get() {
    // Each call returns a new presenter and calls provider.get once for it.
    return newInstance(provider);
  }

  public static LoginPresenterFactory create(Provider<AccountApi> provider) {
    return new LoginPresenterFactory(provider);
  }

  /**
   * The provider is resolved only here, after construction, because accountApi is a field and not
   * a constructor parameter.
   */
  public static LoginPresenter newInstance(Provider<AccountApi> provider) {
    LoginPresenter instance = new LoginPresenter();
    LoginPresenterMembersInjector.injectAccountApi(instance, provider.get());
    return instance;
  }
}
