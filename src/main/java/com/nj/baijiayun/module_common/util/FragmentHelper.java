/*
 * One static factory that builds a fragment reflectively from its class and sets its arguments
 * bundle.
 */
package com.nj.baijiayun.module_common.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Creates a fragment by its no-argument constructor and hands it its arguments.
 */
public final class FragmentHelper {
    private FragmentHelper() {
    }

    public static <T extends Fragment> T newInstance(Bundle args, Class<T> type) {
        try {
            // The class needs a public no-argument constructor.
            T fragment = type.newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (ReflectiveOperationException e) {
            // Any reflective failure is rethrown unchecked, naming the class.
            throw new IllegalArgumentException("cannot create " + type.getName(), e);
        }
    }
}
