/*
 * Builds the fragment that hosts the React root component named by RnRootPackage. The
 * launch-options JSON is passed to it under the "launchOptions" key of the args bundle. The
 * two-argument form builds an RnFragment, the one-argument form delegates to it with an empty
 * bundle, and the three-argument form returns RnHomeFragment when show is true.
 */
package com.nj.baijiyun.rnroot.loader;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.nj.baijiyun.rnroot.service.RnRootPackage;
import com.nj.baijiyun.rnroot.ui.RnFragment;
import com.nj.baijiyun.rnroot.ui.RnHomeFragment;

public class RnFragmentFactory {

    public static Fragment createFragment(String LaunchOptionsJson, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The caller's bundle is changed in place, and any existing "launchOptions" entry is
        // overwritten.
        bundle.putString("launchOptions", LaunchOptionsJson);

        RnFragment.Builder builder = new RnFragment.Builder();
        // getModuleName stays null until RnRootPackage.init has run, so init must come before any
        // fragment is built.
        builder.setComponentName(RnRootPackage.getModuleName());
        builder.setLaunchOptions(bundle);
        return builder.build();
    }

    public static Fragment createFragment(String LaunchOptionsJson, Bundle args, boolean show) {
        if (args == null) {
            args = new Bundle();
        }
        // When show is false the key is written here and again, with the same value, by the
        // two-argument overload.
        args.putString("launchOptions", LaunchOptionsJson);
        if (show) {
            return RnHomeFragment.newInstance(RnRootPackage.getModuleName(), args);
        } else {
            return createFragment(LaunchOptionsJson, args);
        }
    }

    public static Fragment createFragment(String LaunchOptionsJson) {

        return createFragment(LaunchOptionsJson, new Bundle());
    }

}
