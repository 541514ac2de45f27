/*
 * Builds a fragment that shows any React Native component. The Builder collects a component name
 * and launch options. newInstance stores them in the fragment arguments under "arg_component_name"
 * and "arg_launch_options", the same keys RnHomeFragment uses. createReactActivityDelegate builds
 * a plain ReactDelegate from the name and options it receives and keeps it for getReactDelegate.
 */
package com.nj.baijiyun.rnroot.ui;

import android.os.Bundle;
import android.util.Log;

import com.facebook.react.ReactDelegate;

/**
 * 可以加载RN业务组件的Fragment
 */

public class RnFragment extends RnBaseFragment {

    private ReactDelegate reactDelegate;

    /**
     * Private, so the Builder is the only way to get a configured instance; a null name or null
     * options are stored as they are.
     */
    private static RnFragment newInstance(String component_name, Bundle launchOptions) {
        RnFragment fragment = new RnFragment();
        Bundle args = new Bundle();
        args.putString("arg_component_name", component_name);
        args.putBundle("arg_launch_options", launchOptions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ReactDelegate createReactActivityDelegate(String component_name, Bundle launchOptions) {
        Log.d("TAG","createReactActivityDelegate");
        reactDelegate=new ReactDelegate(getActivity(), getReactNativeHost(), component_name, launchOptions);
        return reactDelegate;
    }

    /**
     * Null until createReactActivityDelegate has run.
     */
    public ReactDelegate getReactDelegate(){
        return reactDelegate;
    }


    /**
     * 构造者创建实例
     */
    public static class Builder {
        String component_name = null;
        Bundle launchOptions = null;

        public Builder setComponentName(String component_name) {
            this.component_name = component_name;
            return this;
        }

        public Builder setLaunchOptions(Bundle launchOptions) {
            this.launchOptions = launchOptions;
            return this;
        }

        public RnFragment build() {
            return newInstance(component_name, launchOptions);
        }
    }

}
