/*
 * Shows a React Native component like RnFragment does, but through HomeRnDelegate, which can reuse
 * a preloaded root view. createReactActivityDelegate first wraps the component name and launch
 * options in an RnLaunchHolder and stores it in holder. Only then does it build the delegate,
 * which reads holder on every call.
 */
package com.nj.baijiyun.rnroot.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactDelegate;
import com.nj.baijiyun.rnroot.loader.RnLaunchHolder;
import com.nj.baijiyun.rnroot.loader.RnViewCache;

public class RnHomeFragment extends RnBaseFragment {

    /**
     * Cache key for RnViewCache; null until createReactActivityDelegate runs and replaced each
     * time it runs.
     */
    RnLaunchHolder holder;

    public static RnHomeFragment newInstance(String componentName, Bundle launchOptions) {
        RnHomeFragment fragment = new RnHomeFragment();
        Bundle args = new Bundle();
        args.putString("arg_component_name", componentName);
        args.putBundle("arg_launch_options", launchOptions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("TAG","onCreateViewHome");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public ReactDelegate createReactActivityDelegate(String component_name, Bundle l) {
        holder = new RnLaunchHolder(component_name, l);
        Log.d("TAG","createReactActivityDelegate"+component_name+"==="+l+"/"+RnViewCache.getPreloadedView(holder));
        return new HomeRnDelegate(this,getActivity(), getReactNativeHost(), component_name, l);
    }
}
