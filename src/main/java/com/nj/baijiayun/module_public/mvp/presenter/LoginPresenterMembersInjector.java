package com.nj.baijiayun.module_public.mvp.presenter;

import com.nj.baijiayun.module_public.api.AccountApi;

import h.b_2;

public final class LoginPresenterMembersInjector implements b_2<LoginPresenter> {
  /**
   * Sets the package-visible field directly, so the presenter's package must not change.
   */
  public static void injectAccountApi(LoginPresenter instance, AccountApi accountApi) {
    instance.accountApi = accountApi;
  }
}
