/*
 * Rx helper that disposes a subscription and tolerates null, so callers can dispose fields that
 * were never set.
 */
package com.baijiayun.livecore.utils;

import io.reactivex.disposables.Disposable;

public class LPRxUtils {

    /** disposes the subscription unless it is null or already disposed */
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
