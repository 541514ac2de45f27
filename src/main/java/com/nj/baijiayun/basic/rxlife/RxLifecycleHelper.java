package com.nj.baijiayun.basic.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableConverter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;

/**
 * Ties a request to a screen's lifecycle: the answer is delivered on the main thread, and the
 * subscription is disposed when the owner is destroyed.
 */
public final class RxLifecycleHelper {
    private RxLifecycleHelper() {
    }

    public static <T> ObservableConverter<T, LifeSubscriber<T>> bindToLifecycle(LifecycleOwner owner) {
        return upstream -> new LifeSubscriber<>(upstream.observeOn(AndroidSchedulers.mainThread()), owner);
    }

    /** Subscribes the observable for as long as the owner lives. */
    public static final class LifeSubscriber<T> {
        private final Observable<T> source;
        private final LifecycleOwner owner;

        LifeSubscriber(Observable<T> source, LifecycleOwner owner) {
            this.source = source;
            this.owner = owner;
        }

        public void subscribe(Observer<T> observer) {
            source.subscribe(new Observer<T>() {
                @Override
                public void onSubscribe(Disposable d) {
                    bind(d);
                    observer.onSubscribe(d);
                }

                @Override
                public void onNext(T t) {
                    observer.onNext(t);
                }

                @Override
                public void onError(Throwable e) {
                    observer.onError(e);
                }

                @Override
                public void onComplete() {
                    observer.onComplete();
                }
            });
        }

        public Disposable subscribe(Consumer<? super T> onNext) {
            return subscribe(onNext, Functions.ON_ERROR_MISSING);
        }

        public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
            LambdaObserver<T> observer = new LambdaObserver<>(onNext, onError, Functions.EMPTY_ACTION, Functions.emptyConsumer());
            subscribe(observer);
            return observer;
        }

        private void bind(Disposable d) {
            Runnable attach = () -> {
                if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    d.dispose();
                    return;
                }
                owner.getLifecycle().addObserver(new LifecycleObserver() {
                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    public void onDestroy() {
                        d.dispose();
                    }
                });
            };
            if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
                attach.run();
            } else {
                AndroidSchedulers.mainThread().scheduleDirect(attach);
            }
        }
    }
}
