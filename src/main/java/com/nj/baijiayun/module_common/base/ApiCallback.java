/*
 * Lets callers override only the hooks they need: onPreRequest forwards to onStart, onFail
 * forwards to onFailure, and onSuccess does nothing unless overridden.
 */
package com.nj.baijiayun.module_common.base;

/**
 * A {@link BaseResponseObserver} whose hooks all have default bodies: onStart when subscribed,
 * onSuccess for a successful answer, onFail (then onFailure) for a refused answer or a failed
 * request, onFinish at the end.
 */
public abstract class ApiCallback<T> extends BaseResponseObserver<T> {

    @Override
    public void onPreRequest() {
        onStart();
    }

    public void onStart() {
    }

    @Override
    public void onSuccess(T data) {
    }

    /** The failure hook; by default hands the failure to {@link #onFailure(Exception)}. */
    @Override
    public void onFail(Exception e) {
        onFailure(e);
    }

    public void onFailure(Exception e) {
    }
}
