/*
 * A Dagger factory for ResetPasswordPresenter. get creates a new presenter and then fills its
 * accountApi field through ResetPasswordPresenterMembersInjector, using the value from the
 * provider.
 */
package com.nj.baijiayun.module_public.mvp.presenter;

import com.nj.baijiayun.module_public.api.AccountApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResetPasswordPresenterFactory implements Factory<ResetPasswordPresenter> {
  private final Provider<AccountApi> provider;

  public ResetPasswordPresenterFactory(Provider<AccountApi> provider) {
    this.provider = provider;
  }

  @Override
  public ResetPasswordPresenter get() {
    // Each call builds a separate presenter, and nothing is cached between calls.
    return newInstance(provider);
  }

  public static ResetPasswordPresenterFactory create(Provider<AccountApi> provider) {
    return new ResetPasswordPresenterFactory(provider);
  }

  /**
   * The presenter's constructor is package-private, so only code in this package, such as this
   * factory, can construct it.
   */
  public static ResetPasswordPresenter newInstance(Provider<AccountApi> provider) {
    ResetPasswordPresenter instance = new ResetPasswordPresenter();
    ResetPasswordPresenterMembersInjector.injectAccountApi(instance, provider.get());
    return instance;
  }
}
