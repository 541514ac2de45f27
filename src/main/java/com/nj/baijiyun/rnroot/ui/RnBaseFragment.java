/*
 * Ties a ReactDelegate to the fragment's lifecycle. onCreate reads the arguments and builds the
 * delegate, and onCreateView loads the app and returns its root view. Resume, pause and destroy
 * are passed on to the delegate as host events.
 */
package com.nj.baijiyun.rnroot.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.react.ReactDelegate;
import com.facebook.react.ReactNativeHost;
import com.nj.baijiayun.rn_interface.services.ReactNativeManager;

/**
 * Fragment that renders one React component. The component name and launch options come from the
 * arguments "arg_component_name" and "arg_launch_options"; subclasses choose the delegate that loads
 * the root view.
 */
public abstract class RnBaseFragment extends Fragment {

    /**
     * Created in onCreate; every later lifecycle method relies on it already being set.
     */
    private ReactDelegate reactDelegate;

    public abstract ReactDelegate createReactActivityDelegate(String componentName, Bundle launchOptions);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String componentName = null;
        Bundle launchOptions = null;
        if (getArguments() != null) {
            componentName = getArguments().getString("arg_component_name");
            launchOptions = getArguments().getBundle("arg_launch_options");
        }
        // Both a missing arguments bundle and a missing name end here, so the fragment fails at
        // creation instead of showing an empty view.
        if (componentName == null) {
            throw new IllegalStateException("Cannot loadApp if component name is null");
        }
        reactDelegate = createReactActivityDelegate(componentName, launchOptions);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Called every time the view is created, before the delegate's root view is returned as
        // the fragment's view.
        reactDelegate.loadApp();
        return reactDelegate.getReactRootView();
    }

    @Override
    public void onResume() {
        super.onResume();
        reactDelegate.onHostResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        reactDelegate.onHostPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        reactDelegate.onHostDestroy();
    }

    /**
     * The host registered with ReactNativeManager, shared by every React page.
     */
    protected ReactNativeHost getReactNativeHost() {
        // Throws NullPointerException when no IRnService is registered, and ClassCastException
        // when the host it returns is not a ReactNativeHost.
        return (ReactNativeHost) ReactNativeManager.getRnService().getReactNativeHost();
    }
}
