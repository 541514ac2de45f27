package com.nj.baijiayun.module_common.base;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one API request with hooks: onStart when subscribed, onSuccess for a successful
 * answer, onFailure for a refused answer ({@link BaseResponse#isSuccess()} false, with its message)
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
            onFailure(new Exception(((BaseResponse<?>) t).getMsg()));
        } else {
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e instanceof Exception ? (Exception) e : new Exception(e));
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

    public void onFailure(Exception e) {
    }

    public void onFinish() {
    }
}
