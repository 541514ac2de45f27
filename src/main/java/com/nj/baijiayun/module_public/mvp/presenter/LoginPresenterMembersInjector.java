/*
 * Dagger's members injector for LoginPresenter. It writes the AccountApi taken from the provider
 * into the presenter's package-private accountApi field. The same static setter is what
 * LoginPresenterFactory uses.
 */
package com.nj.baijiayun.module_public.mvp.presenter;

import com.nj.baijiayun.module_public.api.AccountApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginPresenterMembersInjector implements MembersInjector<LoginPresenter> {
  private final Provider<AccountApi> accountApiProvider;

  public LoginPresenterMembersInjector(Provider<AccountApi> accountApiProvider) {
    this.accountApiProvider = accountApiProvider;
  }

  @Override
  public void injectMembers(LoginPresenter instance) {
    injectAccountApi(instance, accountApiProvider.get());
  }

  /**
   * This is a plain field assignment with no null check, and the class can reach the field only
   * because it is in the same package.
   */
  public static void injectAccountApi(LoginPresenter instance, AccountApi accountApi) {
    instance.accountApi = accountApi;
  }
}
