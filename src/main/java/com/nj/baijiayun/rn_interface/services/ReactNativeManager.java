/*
 * Keeps one static slot per service interface, filled by register, and a static application set by
 * the instance init. The order of calls is: modules register their services, then the app calls
 * getInstance().init(app, moduleName) to start the RN root and initialise the registered services.
 * After that, the static init() can pass its check that nothing is missing. Services registered
 * later are initialised at once. The instance methods only forward to IRnService or
 * IAppStartService, and they throw NullPointerException if those were never registered.
 */
package com.nj.baijiayun.rn_interface.services;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Meeting point of the app modules and the React Native root. Each module registers its implementation
 * of a service interface; the RN bridge and the app ask for them through the static getters, and the
 * instance calls are handed on to the registered IRnService and IAppStartService.
 */
public class ReactNativeManager {

    /**
     * The page that reuses the preloaded root view. Every page renders the same component, so only
     * one page may take the cached view.
     */
    private static final String HOME_PAGE = "Home";

    /**
     * Created eagerly; all state is static, so the instance only groups the forwarding calls.
     */
    private static final ReactNativeManager instance = new ReactNativeManager();

    private static IRnService rnService;
    private static IAppStartService appStartService;
    private static IActionService actionService;
    private static IConfigService configService;
    private static ILoginService loginService;
    private static IRouterService routerService;

    /**
     * Null until the instance init runs; register uses it to decide whether to initialise a
     * service straight away.
     */
    private static Application application;

    public static ReactNativeManager getInstance() {
        return instance;
    }

    /**
     * Registers a service by the interfaces it implements; a later registration replaces an earlier
     * one. Once the application is known, the service's init(Context) runs at once.
     */
    public static synchronized void register(Object service) {
        // The checks are independent, so one object that implements several interfaces fills
        // several slots.
        if (service instanceof IRnService) {
            rnService = (IRnService) service;
        }
        if (service instanceof IAppStartService) {
            appStartService = (IAppStartService) service;
        }
        if (service instanceof IActionService) {
            actionService = (IActionService) service;
        }
        if (service instanceof IConfigService) {
            configService = (IConfigService) service;
        }
        if (service instanceof ILoginService) {
            loginService = (ILoginService) service;
        }
        if (service instanceof IRouterService) {
            routerService = (IRouterService) service;
        }
        // Before the application is known, init(Context) is deferred to the instance init, which
        // initialises every filled slot.
        if (application != null) {
            initService(service, application);
        }
    }

    /**
     * IRnService has no branch here because it is initialised with the module name by
     * init(Application, String). An object that implements several of these interfaces has
     * init(Context) called once for each of them.
     */
    private static void initService(Object service, Context context) {
        if (service instanceof IAppStartService) {
            ((IAppStartService) service).init(context);
        }
        if (service instanceof IActionService) {
            ((IActionService) service).init(context);
        }
        if (service instanceof IConfigService) {
            ((IConfigService) service).init(context);
        }
        if (service instanceof ILoginService) {
            ((ILoginService) service).init(context);
        }
        if (service instanceof IRouterService) {
            ((IRouterService) service).init(context);
        }
    }

    /**
     * Throws IllegalStateException until the RN root is initialised and every service is registered.
     */
    public static synchronized void init() {
        List<String> missing = new ArrayList<>();
        // IRnService is also reported missing while the application is null, so this check can
        // pass only after the instance init has run.
        if (rnService == null || application == null) {
            missing.add("IRnService");
        }
        if (appStartService == null) {
            missing.add("IAppStartService");
        }
        if (actionService == null) {
            missing.add("IActionService");
        }
        if (configService == null) {
            missing.add("IConfigService");
        }
        if (loginService == null) {
            missing.add("ILoginService");
        }
        if (routerService == null) {
            missing.add("IRouterService");
        }
        // All gaps are collected first, so one exception names every missing service, for example
        // [IAppStartService, IRouterService].
        if (!missing.isEmpty()) {
            throw new IllegalStateException("React Native services not ready: " + missing);
        }
    }

    public static IRnService getRnService() {
        return rnService;
    }

    public static IAppStartService getRnConfigService() {
        return appStartService;
    }

    public static IActionService getAppActionService() {
        return actionService;
    }

    public static IConfigService getAppConfigService() {
        return configService;
    }

    public static ILoginService getLoginService() {
        return loginService;
    }

    public static IRouterService getRouterService() {
        return routerService;
    }

    /**
     * Starts the RN root with the component name, then initialises the services registered so far.
     */
    public void init(Application app, String moduleName) {
        // Only the assignment is locked. A register call that sees the application after this
        // point initialises its own service, while services registered earlier are initialised by
        // the loop below.
        synchronized (ReactNativeManager.class) {
            application = app;
        }
        // Needs an IRnService to be registered already; the root is started before any other
        // service's init runs.
        rnService.init(app, moduleName);
        // Each slot is read once, so a service that fills several slots is passed to initService
        // once per slot.
        for (Object service : new Object[]{appStartService, actionService, configService, loginService, routerService}) {
            if (service != null) {
                initService(service, app);
            }
        }
    }

    public void preload(Context context, String launchOptionsJson, Bundle args) {
        rnService.preload(context, launchOptionsJson, args);
    }

    /**
     * Warm-up before the main screen's pages are built.
     */
    public void preload() {
        rnService.prepare(rnService.getApplication());
    }

    /**
     * The callback runs once the RN page reports it has loaded.
     */
    public void load(IAppStartService.LoadCallback callback) {
        // Needs a registered IAppStartService, which keeps the callback until JS reports that the
        // page has loaded.
        appStartService.waitForRnLoad(callback);
    }

    /**
     * A bottom-tab page; "Home" reuses the preloaded root view, every other page starts its own.
     */
    public Fragment getFragment(String name, Bundle bundle) {
        // Only the exact, case-sensitive name "Home" gets show true: "Home" reuses the cached root
        // view, while "home" or "Course" each create their own.
        return rnService.createFragment(name, bundle, HOME_PAGE.equals(name));
    }

    public Fragment createReactFragment(String path, Bundle params, boolean show) {
        // Unlike getFragment, this lets the caller decide whether the preloaded root view is
        // reused.
        return rnService.createFragment(path, params, show);
    }

    /**
     * True when React took the back key.
     */
    public boolean handleBackPressed(Fragment fragment) {
        return rnService.onBackPressed(fragment);
    }

    public void sendEvent(String eventName, Object param) {
        rnService.sendEvent(eventName, param);
    }

    public Object getReactNativeHost() {
        return rnService.getReactNativeHost();
    }
}
