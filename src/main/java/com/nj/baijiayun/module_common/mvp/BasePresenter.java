/*
 * attachView and detachView bracket the presenter's use by one view. Requests start through
 * submitRequest or subscribe, and any Disposable passed to addDisposable is disposed on detach.
 */
package com.nj.baijiayun.module_common.mvp;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds the view and the presenter's running requests; requests run on io and answer on the main
 * thread, and all are disposed when the view goes away.
 */
public abstract class BasePresenter<V> {
    /** The attached view (public: the observers of a presenter read it). */
    public V view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        // clear disposes everything added so far but leaves the container usable for later
        // additions.
        disposables.clear();
        view = null;
    }

    public void addDisposable(Disposable d) {
        disposables.add(d);
    }

    public <T> void submitRequest(Observable<T> observable, Observer<T> observer) {
        // The subscription is not tracked here. The observer receives it in onSubscribe and must
        // pass it to addDisposable for detachView to cut it off.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public <T> void subscribe(Observable<T> observable, Observer<T> observer) {
        // Same as submitRequest under another name.
        submitRequest(observable, observer);
    }
}
