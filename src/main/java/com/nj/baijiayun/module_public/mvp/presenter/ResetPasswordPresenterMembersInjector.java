/*
 * Dagger's members injector for ResetPasswordPresenter. It assigns the AccountApi from the
 * provider to the package-private accountApi field. The static setter is also what the factory
 * calls after construction.
 */
package com.nj.baijiayun.module_public.mvp.presenter;

import com.nj.baijiayun.module_public.api.AccountApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ResetPasswordPresenterMembersInjector implements MembersInjector<ResetPasswordPresenter> {
  private final Provider<AccountApi> accountApiProvider;

  public ResetPasswordPresenterMembersInjector(Provider<AccountApi> accountApiProvider) {
    this.accountApiProvider = accountApiProvider;
  }

  @Override
  public void injectMembers(ResetPasswordPresenter instance) {
    // The provider is called again on every injection, so whether the presenters share one
    // instance depends on how the provider was bound.
    injectAccountApi(instance, accountApiProvider.get());
  }

  public static void injectAccountApi(ResetPasswordPresenter instance, AccountApi accountApi) {
    instance.accountApi = accountApi;
  }
}
