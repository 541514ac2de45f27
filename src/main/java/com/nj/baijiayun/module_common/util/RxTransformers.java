/*
 * Holds one transformer factory for compose(), which applies the io and main-thread schedulers to
 * any observable.
 */
package com.nj.baijiayun.module_common.util;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Requests run on the io scheduler and are answered on the main thread.
 */
public final class RxTransformers {
    private RxTransformers() {
    }

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        // subscribeOn sets where the work starts, and observeOn sets where the results arrive.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
