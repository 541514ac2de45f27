// Stand-in for EasyFloat (com.lzf.easyfloat, not served): the floating-window library; init keeps
// the application and its debug flag for the windows shown later.
package com.lzf.easyfloat;

import android.app.Application;

public final class EasyFloat {
    private static Application application;
    private static boolean debug;

    private EasyFloat() {
    }

    public static void init(Application app, boolean isDebug) {
        application = app;
        debug = isDebug;
    }

    public static boolean isInitialized() {
        return application != null;
    }
}
