/*
 * Lets the home fragment reuse a root view that RnViewCache already holds for its RnLaunchHolder,
 * and falls back to ReactDelegate's normal loading when nothing is cached. Every override looks
 * the cache up through outer.holder, so the fragment must set holder before any of these methods
 * run. RnHomeFragment does this right before it constructs the delegate.
 */
package com.nj.baijiyun.rnroot.ui;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactDelegate;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.nj.baijiyun.rnroot.loader.RnViewCache;

class HomeRnDelegate extends ReactDelegate {
    final RnHomeFragment outer;

    HomeRnDelegate(RnHomeFragment outer,Activity activity, ReactNativeHost reactNativeHost, String mainComponentName, Bundle launchOptions) {
        super(activity, reactNativeHost, mainComponentName, launchOptions);
        this.outer=outer;
    }
    @Override
    public void loadApp(String appKey) {
        // Only when nothing is cached does the superclass start the React application; otherwise
        // the cached view is attached to the fragment's activity.
        if(RnViewCache.getPreloadedView(outer.holder) == null) {
            super.loadApp(appKey);
        }else{
            RnViewCache.attachPreloaded(outer.getActivity(), outer.holder);
        }
    }

    @Override
    public ReactRootView getReactRootView() {
        ReactRootView view = RnViewCache.getPreloadedView(outer.holder);
        if(view != null) {
            return view;
        }else{
            return super.getReactRootView();
        }
    }

    @Override
    public void onHostDestroy() {
        super.onHostDestroy();
        // Runs after the superclass cleanup, so the cached entry for this holder is destroyed only
        // after the React host has been notified.
        RnViewCache.destroyPreloaded(outer.holder);
    }

    @Override
    protected ReactRootView createRootView() {
        ReactRootView view = RnViewCache.getPreloadedView(outer.holder);
        if(view != null) {
            return view;
        }else{
            return super.createRootView();
        }
    }

}
