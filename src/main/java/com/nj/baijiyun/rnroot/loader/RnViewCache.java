/*
 * Keeps one ReactRootView per module name so a React screen can be started ahead of time and shown
 * later. preload creates and starts a view when none is cached yet. attachPreloaded starts a
 * cached view only while firstLoad is set. destroyPreloaded detaches the view from its parent,
 * drops it from the map and sets firstLoad back to true.
 */
package com.nj.baijiyun.rnroot.loader;

import android.app.Activity;
import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.nj.baijiayun.rn_interface.services.ReactNativeManager;

import java.util.Map;

public class RnViewCache {
    private static final Map<String, ReactRootView> views = new ArrayMap<>();
    /**
     * A single flag covers all module names: starting any view clears it, and destroying any view
     * sets it again.
     */
    private static boolean firstLoad = true;

    public static ReactRootView getPreloadedView(RnLaunchHolder holder) {
        return views.get(holder.getModuleName());
    }

    public static void destroyPreloaded(RnLaunchHolder holder) {

        try {
            Log.d("ReactPreLoader", "ReactPre onDestroy" + holder.getModuleName());
            firstLoad = true;
            // ReactRootView extends FrameLayout, so the cached view is assigned here without a
            // cast.
            FrameLayout view = getPreloadedView(holder);
            if (view != null) {
                ViewGroup parent = (ViewGroup) view.getParent();

                if (parent != null) {
                    // Detaches the view from whatever screen holds it before it is dropped from
                    // the cache.
                    parent.removeView(view);
                }
            }
            views.remove(holder.getModuleName());
        } catch (Throwable e) {
            Log.d("ReactPreLoader", "ReactPre onDestroy error" + e.getMessage());
        }


    }

    public static void preload(Context context, RnLaunchHolder holder) {
        // Returns early when a view already exists, so preloading twice neither restarts nor
        // replaces it, even if the launch options differ.
        if (views.get(holder.getModuleName()) != null) {
            return;
        }
        ReactRootView reactRootView = new ReactRootView(context);
        // The cast requires the RN service to return a ReactNativeHost; RnRootPackage returns its
        // AppReactNativeHost.
        ReactNativeHost reactHost = (ReactNativeHost) ReactNativeManager.getRnService().getReactNativeHost();
        reactRootView.startReactApplication(reactHost.getReactInstanceManager(), holder.getModuleName(), holder.getLaunchOptions());
        firstLoad = false;
        views.put(holder.getModuleName(), reactRootView);
    }

    public static void attachPreloaded(Activity activity, RnLaunchHolder holder) {
        ReactRootView reactRootView = getPreloadedView(holder);
        if (reactRootView == null) {
            return;
        }
        // Starts the app only when no view has been started since the last destroy; a view already
        // started by preload is reused as is.
        if (firstLoad) {
            ReactNativeHost reactHost = (ReactNativeHost) ReactNativeManager.getRnService().getReactNativeHost();
            reactRootView.startReactApplication(reactHost.getReactInstanceManager(), holder.getModuleName(), holder.getLaunchOptions());
            firstLoad = false;
        }
        views.put(holder.getModuleName(), reactRootView);
    }
}
