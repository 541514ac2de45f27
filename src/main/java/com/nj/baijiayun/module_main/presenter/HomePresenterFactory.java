/*
 * Dagger Factory that builds HomePresenterImpl with its package-private constructor. It then fills
 * the homeModel and userModel fields through HomePresenterMembersInjector, using values pulled
 * from the two providers. Each get() creates a new presenter and queries both providers again.
 */
package com.nj.baijiayun.module_main.presenter;

import com.nj.baijiayun.module_main.model.HomeModel;
import com.nj.baijiayun.module_public.api.AccountApi;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class HomePresenterFactory implements Factory<HomePresenterImpl> {
    private final Provider<HomeModel> homeModelProvider;
    private final Provider<AccountApi> accountApiProvider;

    public HomePresenterFactory(Provider<HomeModel> homeModelProvider,Provider<AccountApi> accountApiProvider){
        this.homeModelProvider=homeModelProvider;
        this.accountApiProvider=accountApiProvider;
    }

    public static HomePresenterFactory create(Provider<HomeModel> homeModelProvider,Provider<AccountApi> accountApiProvider){
        return new HomePresenterFactory(homeModelProvider,accountApiProvider);
    }

    /**
     * Must stay in the same package as HomePresenterImpl, because the constructor and the injected
     * fields are package-private.
     */
    public static HomePresenterImpl newInstance(Provider<HomeModel> homeModelProvider,Provider<AccountApi> accountApiProvider){
        HomePresenterImpl instance=new HomePresenterImpl();
        // Both fields must be set before any load method runs, since the presenter dereferences
        // them without null checks.
        HomePresenterMembersInjector.injectHomeModel(instance,homeModelProvider.get());
        HomePresenterMembersInjector.injectUserModel(instance,accountApiProvider.get());
        return instance;
    }
    @Override
    public HomePresenterImpl get() {
        return newInstance(homeModelProvider,accountApiProvider);
    }
}
