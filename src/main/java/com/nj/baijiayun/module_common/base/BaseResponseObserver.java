/*
 * Routes the Observer callbacks of one subscription to its hooks, so subclasses never implement
 * the RxJava methods themselves.
 */
package com.nj.baijiayun.module_common.base;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one request with hooks: onPreRequest when subscribed, onSuccess for an answer marked
 * successful, onFail for a refused answer ({@link BaseResponse#isSuccess()} false, with its message)
 * or a failed request, onFinish at the end. BaseObserver, BaseSimpleObserver and ApiCallback are this
 * observer under the names their callers use.
 */
public abstract class BaseResponseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
        onPreRequest();
    }

    @Override
    public void onNext(T t) {
        // Values that are not a BaseResponse always go to onSuccess. A refused envelope becomes an
        // Exception whose message is the envelope's msg, which may be null.
        if (t instanceof BaseResponse && !((BaseResponse<?>) t).isSuccess()) {
            onFail(new Exception(((BaseResponse<?>) t).getMsg()));
        } else {
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Throwables that are not Exceptions, such as Errors, are wrapped so that onFail always
        // gets an Exception.
        onFail(e instanceof Exception ? (Exception) e : new Exception(e));
        // On error, onFinish follows onFail; on the other paths it runs only when the stream
        // completes.
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    public void onPreRequest() {
    }

    public abstract void onSuccess(T t);

    public abstract void onFail(Exception e);

    public void onFinish() {
    }
}
