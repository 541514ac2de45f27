/*
 * Factory in the Dagger style: get builds a PwdLoginPresenterImpl through newInstance, which calls
 * the no-argument constructor and then fills accountApi from the provider. Each get makes a new
 * presenter and asks the provider again, so any scoping depends on the provider.
 */
package com.nj.baijiayun.module_public.mvp.presenter;

import com.nj.baijiayun.module_public.api.AccountApi;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds PwdLoginPresenterImpl, then sets accountApi by field injection.
 */
public final class PwdLoginPresenterImplFactory implements Factory<PwdLoginPresenterImpl> {
  private final Provider<AccountApi> provider;

  public PwdLoginPresenterImplFactory(Provider<AccountApi> provider) {
    this.provider = provider;
  }

  @Override
  public PwdLoginPresenterImpl get() {
    return newInstance(provider);
  }

  public static PwdLoginPresenterImplFactory create(Provider<AccountApi> provider) {
    return new PwdLoginPresenterImplFactory(provider);
  }

  public static PwdLoginPresenterImpl newInstance(Provider<AccountApi> provider) {
    PwdLoginPresenterImpl instance = new PwdLoginPresenterImpl();
    instance.accountApi = provider.get();
    return instance;
  }
}
