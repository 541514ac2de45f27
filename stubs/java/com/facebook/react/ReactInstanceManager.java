package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for React Native's ReactInstanceManager. There is no JS engine: "loading the bundle" creates the
 * React context and registers the native modules and view managers of the packages by name, so that
 * {@link JsRuntime} can call them the way JS would. Root views attached to it are "run" by recording the
 * AppRegistry call JS would receive.
 */
public class ReactInstanceManager {
    private final Application application;
    private final List<ReactPackage> packages;
    private final String jsMainModuleName;
    private final boolean useDeveloperSupport;
    private ReactApplicationContext currentContext;
    private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
    private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
    private final List<ReactRootView> attachedRootViews = new ArrayList<>();
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler backBtnHandler;
    private int nextRootTag = 1;

    public ReactInstanceManager(Application application, List<ReactPackage> packages, String jsMainModuleName,
                                boolean useDeveloperSupport) {
        this.application = application;
        this.packages = packages;
        this.jsMainModuleName = jsMainModuleName;
        this.useDeveloperSupport = useDeveloperSupport;
        JsRuntime.setInstanceManager(this);
    }

    /** Null until the context has been created (the first root view started, or createReactContextInBackground). */
    public ReactContext getCurrentReactContext() {
        return currentContext;
    }

    public boolean hasStartedCreatingInitialContext() {
        return currentContext != null;
    }

    public void createReactContextInBackground() {
        // A second call returns here and changes nothing, where React Native's manager fails an
        // assertion and points to recreateReactContextInBackground; the context is also built at
        // once on the calling thread, not in the background.
        if (currentContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                nativeModules.put(module.getName(), module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                viewManagers.put(manager.getName(), manager);
            }
        }
        currentContext = context;
        JsRuntime.record("JSBundleLoader", "loadScript", new Object[]{jsMainModuleName});
    }

    public NativeModule getNativeModule(String name) {
        return nativeModules.get(name);
    }

    public ViewManager getViewManager(String name) {
        return viewManagers.get(name);
    }

    public List<ReactRootView> getAttachedRootViews() {
        return attachedRootViews;
    }

    public String getJSMainModuleName() {
        return jsMainModuleName;
    }

    public boolean getUseDeveloperSupport() {
        return useDeveloperSupport;
    }

    void attachRootView(ReactRootView rootView) {
        createReactContextInBackground();
        rootView.setRootViewTag(nextRootTag);
        nextRootTag += 10;
        attachedRootViews.add(rootView);
        JsRuntime.record("AppRegistry", "runApplication",
                new Object[]{rootView.getJSModuleName(), JsRuntime.bundleToJson(rootView.getAppProperties())});
    }

    void detachRootView(ReactRootView rootView) {
        if (attachedRootViews.remove(rootView)) {
            JsRuntime.record("AppRegistry", "unmountApplicationComponentAtRootTag", new Object[]{rootView.getRootViewTag()});
        }
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        currentActivity = activity;
        backBtnHandler = defaultBackButtonImpl;
        if (currentContext != null) {
            ReactContext.onHostResume(currentContext, activity);
        }
    }

    /**
     * This does nothing, where React Native's manager moves the context to its paused state and
     * tells its lifecycle listeners.
     */
    public void onHostPause(Activity activity) {
    }

    public void onHostDestroy(Activity activity) {
        // Only the activity and back handler are cleared; React Native's manager also moves the
        // context to its destroyed state and calls onHostDestroy on its lifecycle listeners.
        if (activity == currentActivity) {
            currentActivity = null;
            backBtnHandler = null;
        }
    }

    /**
     * The back key goes to JS as "hardwareBackPress". The JS app's own back listeners are not present, so
     * JS answers as it does with none: it asks native to run the default back handling.
     */
    public void onBackPressed() {
        if (currentContext == null) {
            invokeDefaultOnBackPressed();
            return;
        }
        currentContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
        invokeDefaultOnBackPressed();
    }

    private void invokeDefaultOnBackPressed() {
        if (backBtnHandler != null) {
            backBtnHandler.invokeDefaultOnBackPressed();
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void destroy() {
        currentContext = null;
        nativeModules.clear();
        viewManagers.clear();
        attachedRootViews.clear();
    }
}
