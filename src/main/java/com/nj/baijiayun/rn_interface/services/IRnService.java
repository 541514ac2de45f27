/*
 * Declares what the React Native root offers without exposing React Native types. That covers
 * fragments for React pages, a preloaded root view that one page can reuse, back-key handling and
 * events sent to JS. ReactNativeManager hands its instance calls on to it.
 */
package com.nj.baijiayun.rn_interface.services;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * The React Native root: creates React pages, preloads the root view, passes the back key and events
 * to JS.
 */
public interface IRnService {

    void prepare(Context context);

    Fragment create(String launchOptionsJson);

    Fragment createFragment(String launchOptionsJson, Bundle args);

    /**
     * show true gives the home page that reuses the preloaded root view.
     */
    Fragment createFragment(String launchOptionsJson, Bundle args, boolean show);

    void preload(Context context, String launchOptionsJson, Bundle args);

    boolean onBackPressed(Fragment fragment);

    void sendEvent(String eventName, Object param);

    void init(Application application, String moduleName);

    /**
     * A ReactNativeHost, typed as Object so that callers need no React Native classes.
     */
    Object getReactNativeHost();

    /**
     * Returns the application whose value ReactNativeManager.preload() passes back into prepare.
     */
    Application getApplication();
}
