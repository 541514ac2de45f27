/*
 * Builds an RxJava converter that moves delivery to the main thread and ends the stream when the
 * lifecycle owner is destroyed. A completable subject is completed by a lifecycle observer, and
 * takeUntil completes the stream and disposes upstream on that signal.
 */
package com.nj.baijiayun.basic.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.ObservableConverter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.CompletableSubject;

/**
 * Ties a request to a screen's lifecycle: the stream ends when the owner is destroyed, so its
 * observer hears nothing after that; results are delivered on the main thread.
 */
public final class RxLifecycleHelper {
    private RxLifecycleHelper() {
    }

    public static <T> ObservableConverter<T, io.reactivex.Observable<T>> bindLifecycle(LifecycleOwner owner) {
        return upstream -> {
            CompletableSubject destroyed = CompletableSubject.create();
            // The lifecycle is read and observed on the main thread, so the state check and the
            // observer registration are posted there; an owner already destroyed completes the
            // signal at once.
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    destroyed.onComplete();
                    return;
                }
                owner.getLifecycle().addObserver((androidx.lifecycle.LifecycleEventObserver) (source, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        destroyed.onComplete();
                    }
                });
            });
            // takeUntil sits after observeOn, so the cut also drops items still queued for the
            // main thread.
            return upstream.observeOn(AndroidSchedulers.mainThread()).takeUntil(destroyed.toObservable());
        };
    }

    /** The same binding, under the name most callers use. */
    public static <T> ObservableConverter<T, io.reactivex.Observable<T>> bindToLifecycle(LifecycleOwner owner) {
        return bindLifecycle(owner);
    }
}
