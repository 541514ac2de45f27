package com.nj.baijiayun.module_public.helper;

import com.nj.baijiayun.logger.log.AppLogger;

import i.a.d.g_2;

/**
 * Logs the throwable only; owner is held but not used.
 */
class ErrorLogConsumer implements g_2<Throwable> {

    final EventBus owner;

    ErrorLogConsumer(EventBus owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Throwable e) throws Exception {
        AppLogger.logException(e);
    }
}
