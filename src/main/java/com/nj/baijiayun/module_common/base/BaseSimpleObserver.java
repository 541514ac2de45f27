package com.nj.baijiayun.module_common.base;

/**
 * Observer that needs only a success and a failure hook (a {@link BaseResponseObserver}).
 */
public abstract class BaseSimpleObserver<T> extends BaseResponseObserver<T> {
}
