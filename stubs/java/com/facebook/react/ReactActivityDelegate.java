/*
 * Unlike React Native's ReactActivityDelegate, this one handles no key events, activity results,
 * new intents or permission requests, so onResume runs no pending permission callback.
 */
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/** Stand-in for React Native's ReactActivityDelegate: loads the activity's component into a root view set as its content. */
public class ReactActivityDelegate {
    private final Activity activity;
    private final String mainComponentName;
    private ReactDelegate reactDelegate;

    public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    protected Bundle getLaunchOptions() {
        return null;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(getContext());
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getPlainActivity().getApplication()).getReactNativeHost();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactDelegate.getReactInstanceManager();
    }

    public String getMainComponentName() {
        return mainComponentName;
    }

    protected void onCreate(Bundle savedInstanceState) {
        reactDelegate = new ReactDelegate(getPlainActivity(), getReactNativeHost(), mainComponentName, getLaunchOptions()) {
            @Override
            protected ReactRootView createRootView() {
                return ReactActivityDelegate.this.createRootView();
            }
        };
        if (mainComponentName != null) {
            loadApp(mainComponentName);
        }
    }

    protected void loadApp(String appKey) {
        reactDelegate.loadApp(appKey);
        getPlainActivity().setContentView(reactDelegate.getReactRootView());
    }

    protected void onResume() {
        reactDelegate.onHostResume();
    }

    protected void onPause() {
        reactDelegate.onHostPause();
    }

    protected void onDestroy() {
        reactDelegate.onHostDestroy();
    }

    public boolean onBackPressed() {
        return reactDelegate.onBackPressed();
    }

    protected Context getContext() {
        return activity;
    }

    protected Activity getPlainActivity() {
        return activity;
    }
}
