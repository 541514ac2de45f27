/*
 * RxJava error consumer that logs each throwable through AppLogger.logException and keeps the
 * given EventBus in owner.
 */
package com.nj.baijiayun.module_public.helper;

import com.nj.baijiayun.logger.core.AppLogger;

import io.reactivex.functions.Consumer;

class ErrorLogConsumer implements Consumer<Throwable> {

    final EventBus owner;

    ErrorLogConsumer(EventBus owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Throwable e) throws Exception {
        AppLogger.logException(e);
    }
}
