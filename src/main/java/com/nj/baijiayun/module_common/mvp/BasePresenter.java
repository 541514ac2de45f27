package com.nj.baijiayun.module_common.mvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the screens' presenters: holds the view while attached and the requests it started,
 * which are cancelled when the view detaches.
 */
public abstract class BasePresenter<V> {
    protected V view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
        disposables.clear();
    }

    public void addDisposable(Disposable d) {
        disposables.add(d);
    }
}
