/*
 * Static setters for HomePresenterImpl's package-private injected fields; HomePresenterFactory
 * calls both right after construction.
 */
package com.nj.baijiayun.module_main.presenter;

import com.nj.baijiayun.module_main.model.HomeModel;
import com.nj.baijiayun.module_public.api.AccountApi;


public final class HomePresenterMembersInjector {

    public static void injectHomeModel(HomePresenterImpl instance, HomeModel homeModel) {
        instance.homeModel = homeModel;
    }

    public static void injectUserModel(HomePresenterImpl instance, AccountApi accountApi) {
        instance.userModel = accountApi;
    }
}
