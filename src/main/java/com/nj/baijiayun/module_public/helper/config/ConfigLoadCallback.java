/*
 * Listener a config task reports to: onStart before its request, then either onSuccess with the
 * data or onFailure.
 */
package com.nj.baijiayun.module_public.helper.config;

/**
 * What a config task tells its listener: before the request, its data, or its failure.
 */
public interface ConfigLoadCallback<T> {
    void onStart();

    void onSuccess(T data);

    void onFailure(Exception e);
}
