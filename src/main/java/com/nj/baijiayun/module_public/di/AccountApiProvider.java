/*
 * Supplies AccountApi for injection by asking the shared HTTP client to create it.
 */
package com.nj.baijiayun.module_public.di;

import com.nj.baijiayun.lib_http.client.HttpClientManager;
import com.nj.baijiayun.module_public.api.AccountApi;

import javax.inject.Provider;

/**
 * Provides the account service from the app's HTTP client (for the login presenters' factories).
 */
public final class AccountApiProvider implements Provider<AccountApi> {
    @Override
    public AccountApi get() {
        // Each call creates a fresh service from the client as it stands at that moment; nothing
        // is cached here.
        return HttpClientManager.getInstance().getClient().create(AccountApi.class);
    }
}
