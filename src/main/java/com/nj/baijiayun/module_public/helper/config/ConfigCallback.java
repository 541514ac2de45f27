/*
 * Outcome of one config load, as ConfigManager.load delivers it: onSuccess or onError, then
 * onComplete.
 */
package com.nj.baijiayun.module_public.helper.config;

/**
 * Result of one config request.
 */
public interface ConfigCallback<T> {
    void onSuccess(T data);

    void onError(Exception e);

    void onComplete();
}
