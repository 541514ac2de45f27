package com.nj.baijiayun.module_main.screens;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.backend.BackendServer;
import com.nj.baijiayun.lib_http.client.HttpClientManager;
import com.nj.baijiayun.module_common.base.BaseAppActivity_MembersInjector;
import com.nj.baijiayun.module_common.base.BaseMvpFragment_MembersInjector;
import com.nj.baijiayun.module_main.fragment.ClassifyFragment;
import com.nj.baijiayun.module_main.fragment.HomeFragment;
import com.nj.baijiayun.module_main.fragment.MineFragment;
import com.nj.baijiayun.module_main.model.HomeModel;
import com.nj.baijiayun.module_main.presenter.HomePresenterFactory;
import com.nj.baijiayun.module_main.presenter.UserCenterPresenterFactory;
import com.nj.baijiayun.module_main.presenter.UserCenterPresenterFactoryWithInjection;
import com.nj.baijiayun.module_main.ui.SelectCourseActivity;
import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.di.AccountApiProvider;
import com.nj.baijiayun.module_public.provider.DebugLogProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;

/**
 * The application of these tests, in place of the app's own (whose component is joined
 * elsewhere): the HTTP client points at the back-end replacement, the router starts, and the
 * injector builds the main module's presenters through their factories as the app's component does.
 */
public class MainModTestApp extends BaseApp {
    @Override
    public void initSdk() {
        // the tracker is process-wide (the start registers it): an earlier test's screen is gone with its application
        com.nj.baijiayun.module_public.manager.ActivityTracker tracker = com.nj.baijiayun.module_public.manager.ActivityTracker.getInstance();
        if (tracker.getTopActivity() != null) tracker.onActivityDestroyed(tracker.getTopActivity());
        registerActivityLifecycleCallbacks(tracker);
        BackendServer.start();
        HttpClientManager.getInstance().setDefaultProvider(new DebugLogProvider(false));
        com.nj.baijiayun.module_public.PublicTestApp.restartRouter(this);
    }

    @Override
    protected void onNonMainProcess() {
    }

    @Override
    protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
        return app -> DaggerApplication_MembersInjector.injectAndroidInjector(app, dispatching(injectors()));
    }

    private static DispatchingAndroidInjector<Object> dispatching(Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map) {
        return DispatchingAndroidInjector_Factory.newInstance(map, Collections.emptyMap());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> void bind(Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map, Class<T> type, AndroidInjector<T> injector) {
        AndroidInjector.Factory<T> factory = instance -> injector;
        map.put(type, (Provider) () -> factory);
    }

    private static Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectors() {
        Provider<HomeModel> model = HomeModel::new;
        AccountApiProvider api = new AccountApiProvider();
        Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new HashMap<>();
        bind(map, SelectCourseActivity.class, a -> BaseAppActivity_MembersInjector.injectAndroidInjector(a, dispatching(Collections.emptyMap())));
        bind(map, HomeFragment.class, f -> BaseMvpFragment_MembersInjector.injectPresenter(f, HomePresenterFactory.newInstance(model, api)));
        bind(map, ClassifyFragment.class, f -> BaseMvpFragment_MembersInjector.injectPresenter(f, UserCenterPresenterFactory.newInstance(model)));
        bind(map, MineFragment.class, f -> BaseMvpFragment_MembersInjector.injectPresenter(f, UserCenterPresenterFactoryWithInjection.newInstance(model, api)));
        return map;
    }
}
