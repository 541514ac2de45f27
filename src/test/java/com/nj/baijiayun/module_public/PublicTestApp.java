package com.nj.baijiayun.module_public;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.backend.BackendServer;
import com.nj.baijiayun.lib_http.client.HttpClientManager;
import com.nj.baijiayun.module_common.base.BaseAppActivity;
import com.nj.baijiayun.module_common.base.BaseAppActivity_MembersInjector;
import com.nj.baijiayun.module_common.base.BaseMvpFragment_MembersInjector;
import com.nj.baijiayun.module_public.di.AccountApiProvider;
import com.nj.baijiayun.module_public.fragment.LoginByCodeFragment;
import com.nj.baijiayun.module_public.fragment.LoginByPwdFragment;
import com.nj.baijiayun.module_public.manager.ActivityCollector;
import com.nj.baijiayun.module_public.mvp.presenter.LoginPresenterFactory;
import com.nj.baijiayun.module_public.mvp.presenter.PwdLoginPresenterImplFactory;
import com.nj.baijiayun.module_public.mvp.presenter.ResetPasswordPresenterFactory;
import com.nj.baijiayun.module_public.provider.DebugLogProvider;
import com.nj.baijiayun.module_public.ui.BindPhoneActivity;
import com.nj.baijiayun.module_public.ui.ForgetPwdActivity;
import com.nj.baijiayun.module_public.ui.LoginActivity;
import com.nj.baijiayun.module_public.ui.SetPwdActivity;
import com.nj.baijiayun.rn_interface.services.ReactNativeManager;
import com.nj.baijiyun.rnroot.service.RnRootPackage;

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
 * The application of this area's tests, in place of the app's own (whose component is built
 * elsewhere): a BaseApp whose SDK start-up points the HTTP client at the back-end replacement and
 * whose injector binds the login screens as the app's component does.
 */
public class PublicTestApp extends BaseApp {
    @Override
    public void initSdk() {
        BackendServer.start();
        HttpClientManager.getInstance().setDefaultProvider(new DebugLogProvider(false));
        registerActivityLifecycleCallbacks(new ActivityCollector());
        // the tracker is process-wide: an earlier test's screen is gone with its application
        android.app.Activity stale = com.nj.baijiayun.module_public.manager.ActivityTracker.getInstance().getTopActivity();
        if (stale != null) com.nj.baijiayun.module_public.manager.ActivityTracker.getInstance().onActivityDestroyed(stale);
        ReactNativeManager.register(new RnRootPackage());
        ReactNativeManager.getInstance().init(this, "BaijiayunApp");
        ReactNativeManager.getInstance().preload(this, "preLoad", new android.os.Bundle());
        restartRouter(this);
    }

    /** Each test has a new application: the router, a process-wide singleton, starts again with it. */
    public static void restartRouter(android.app.Application app) {
        try {
            for (String name : new String[]{"com.alibaba.android.arouter.launcher.ARouter", "com.alibaba.android.arouter.launcher._ARouter"}) {
                java.lang.reflect.Field f = Class.forName(name).getDeclaredField("hasInit");
                f.setAccessible(true);
                f.setBoolean(null, false);
            }
            java.lang.reflect.Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ARouter.init(app);
    }

    @Override
    protected void onNonMainProcess() {
    }

    @Override
    protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
        return app -> DaggerApplication_MembersInjector.injectAndroidInjector(app, dispatching(activityInjectors()));
    }

    private static DispatchingAndroidInjector<Object> dispatching(Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map) {
        return DispatchingAndroidInjector_Factory.newInstance(map, Collections.emptyMap());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> void bind(Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map, Class<T> type, AndroidInjector<T> injector) {
        AndroidInjector.Factory<T> factory = instance -> injector;
        map.put(type, (Provider) () -> factory);
    }

    private static Map<Class<?>, Provider<AndroidInjector.Factory<?>>> activityInjectors() {
        AccountApiProvider api = new AccountApiProvider();
        Map<Class<?>, Provider<AndroidInjector.Factory<?>>> fragments = new HashMap<>();
        bind(fragments, LoginByCodeFragment.class, f -> BaseMvpFragment_MembersInjector.injectPresenter(f, LoginPresenterFactory.newInstance(api)));
        bind(fragments, LoginByPwdFragment.class, f -> BaseMvpFragment_MembersInjector.injectPresenter(f, PwdLoginPresenterImplFactory.newInstance(api)));
        Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map = new HashMap<>();
        bind(map, LoginActivity.class, a -> BaseAppActivity_MembersInjector.injectAndroidInjector(a, dispatching(fragments)));
        bind(map, ForgetPwdActivity.class, a -> {
            noFragments(a);
            BaseAppActivity_MembersInjector.injectMPresenter(a, ResetPasswordPresenterFactory.newInstance(api));
        });
        bind(map, BindPhoneActivity.class, PublicTestApp::noFragments);
        bind(map, SetPwdActivity.class, PublicTestApp::noFragments);
        return map;
    }

    private static void noFragments(BaseAppActivity<?> a) {
        BaseAppActivity_MembersInjector.injectAndroidInjector(a, dispatching(Collections.emptyMap()));
    }
}
