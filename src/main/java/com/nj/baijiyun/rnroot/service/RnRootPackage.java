/*
 * IRnService entry point for this library. init records the application and root module name,
 * registers ActivityTracker, initialises SoLoader and the image loader, and creates the
 * AppReactNativeHost. The fragment methods, preload and sendEvent depend on that state, so init
 * must run first. moduleName and the host are static, so a later init replaces them for every
 * instance.
 */
package com.nj.baijiyun.rnroot.service;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.facebook.react.ReactNativeHost;
import com.facebook.soloader.SoLoader;
import com.nj.baijiayun.imageloader.loader.ImageLoader;
import com.nj.baijiayun.rn_interface.services.IRnService;
import com.nj.baijiyun.rnroot.ActivityTracker;
import com.nj.baijiyun.rnroot.ReactUtils;
import com.nj.baijiyun.rnroot.loader.RnFragmentFactory;
import com.nj.baijiyun.rnroot.loader.RnLaunchHolder;
import com.nj.baijiyun.rnroot.loader.RnViewCache;
import com.nj.baijiyun.rnroot.ui.RnFragment;

public class RnRootPackage implements IRnService {

    private Application application;
    /**
     * Public and static, yet written through this in init; RnFragmentFactory reads it through
     * getModuleName.
     */
    public static String moduleName;
    private static ReactNativeHost reactHost;

    public static String getModuleName() {
        return moduleName;
    }


    @Override
    public void prepare(Context context) {
    }


    @Override
    public Fragment create(String LaunchOptionsJson) {
        return RnFragmentFactory.createFragment(LaunchOptionsJson);
    }

    @Override
    public Fragment createFragment(String LaunchOptionsJson, Bundle args) {
        return RnFragmentFactory.createFragment(LaunchOptionsJson, args);
    }

    @Override
    public Fragment createFragment(String LaunchOptionsJson, Bundle args, boolean show) {
        return RnFragmentFactory.createFragment(LaunchOptionsJson, args, show);
    }

    @Override
    public void preload(Context context, String LaunchOptionsJson, Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        // Uses the same "launchOptions" key as RnFragmentFactory, so a preloaded view gets the
        // same bundle shape as a fragment-built one.
        args.putString("launchOptions", LaunchOptionsJson);
        // The cache is keyed by moduleName alone, so preloading again with other JSON keeps the
        // first view.
        RnViewCache.preload(context, new RnLaunchHolder(moduleName, args));
    }

    @Override
    public boolean onBackPressed(Fragment fragment) {
        if (fragment instanceof RnFragment) {
            // Hands the back press to the fragment's React delegate; any other fragment type
            // returns false so the caller handles it.
            return ((RnFragment) fragment).getReactDelegate().onBackPressed();
        }
        return false;
    }

    @Override
    public void sendEvent(String eventName, Object param) {
        ReactUtils.emitEvent(eventName, param);
    }

    @Override
    public void init(Application application, String moduleName) {
        this.application = application;
        this.moduleName = moduleName;

        // Registering here lets the tracker see every activity created after init, which
        // nativeBack relies on.
        application.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        // SoLoader must be initialised before React Native loads its native libraries; false turns
        // off native exopackage loading.
        SoLoader.init(application, /* native exopackage */ false);
        prepareContext(application);
        ImageLoader.init(application);
        // The host only creates its ReactInstanceManager when first asked, so ReactInstanceHolder
        // stays unset until then.
        reactHost = new AppReactNativeHost(this, application);


    }

    @Override
    public Object getReactNativeHost() {
        return reactHost;
    }

    @Override
    public Application getApplication() {
        return application;
    }

    private static void prepareContext(Context context) {
    }
}
