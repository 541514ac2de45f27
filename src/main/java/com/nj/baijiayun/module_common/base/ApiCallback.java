package com.nj.baijiayun.module_common.base;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one API request with hooks: onStart when subscribed, onSuccess for a successful
 * answer, onFail (then onFailure) for a refused answer ({@link BaseResponse#isSuccess()} false, with its message)
 * or a failed request, onFinish at the end.
 */
public abstract class ApiCallback<T> implements Observer<T> {
    protected Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
        onStart();
    }

    @Override
    public void onNext(T t) {
        if (t instanceof BaseResponse && !((BaseResponse<?>) t).isSuccess()) {
            onFail(new Exception(((BaseResponse<?>) t).getMsg()));
        } else {
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        onFail(e instanceof Exception ? (Exception) e : new Exception(e));
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    public void onStart() {
    }

    public void onSuccess(T data) {
    }

    /** The failure hook; by default hands the failure to {@link #onFailure(Exception)}. */
    public void onFail(Exception e) {
        onFailure(e);
    }

    public void onFailure(Exception e) {
    }

    public void onFinish() {
    }
}
