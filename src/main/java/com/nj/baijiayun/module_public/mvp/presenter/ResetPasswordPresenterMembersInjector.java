package com.nj.baijiayun.module_public.mvp.presenter;

import com.nj.baijiayun.module_public.api.AccountApi;

import h.b_2;

public final class ResetPasswordPresenterMembersInjector implements b_2<ResetPasswordPresenter> {
  /**
   * Writes the package-visible field directly, so it has to stay in the presenter's package.
   */
  public static void injectAccountApi(ResetPasswordPresenter instance, AccountApi accountApi) {
    instance.accountApi = accountApi;
  }
}
