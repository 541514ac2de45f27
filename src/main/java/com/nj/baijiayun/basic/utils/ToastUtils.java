/*
 * Every overload ends in show(Context, String), which always shows a short toast through the
 * application context. The overloads without a context use AppContext, so AppUtils.init must have
 * run first.
 */
package com.nj.baijiayun.basic.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts, from the given context or the application's.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(String msg) {
        show(AppContext.get(), msg);
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, String msg) {
        show(context, msg);
    }

    public static void show(int resId) {
        // The resource id is resolved against the application's resources.
        show(AppContext.get().getString(resId));
    }

    public static void showShort(int resId) {
        show(resId);
    }
}
