package com.nj.baijiayun.module_common.base;

/**
 * A {@link BaseResponseObserver} of answers that are BaseResponses.
 */
public abstract class BaseObserver<T extends BaseResponse> extends BaseResponseObserver<T> {

    /** Declared again so that a subclass of the raw BaseObserver takes a BaseResponse here. */
    @Override
    public abstract void onSuccess(T t);
}
