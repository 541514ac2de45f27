/*
 * Holds the ReactInstanceManager the host publishes so static helpers can reach it;
 * getReactInstance throws IllegalStateException until setReactInstance has stored a non-null
 * value.
 */
package com.nj.baijiyun.rnroot;

import com.facebook.react.ReactInstanceManager;

public class ReactInstanceHolder {
    private static volatile ReactInstanceManager instance = null;

    public static void setReactInstance(ReactInstanceManager reactInstance) {
        instance = reactInstance;
    }

    public static ReactInstanceManager getReactInstance() {
        if (instance == null) {
            throw new IllegalStateException("use with init invoked");
        }

        return instance;
    }
}
