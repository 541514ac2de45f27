/*
 * Turns each upstream error into a delayed timer for retryWhen, which resubscribes when the timer
 * fires, until the retry limit is passed.
 */
package com.nj.baijiayun.module_public.helper;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Retries a failed config request a few times, a little later each time, then passes the error on
 * (used with retryWhen).
 */
public class RetryHandler implements Function<Observable<Throwable>, ObservableSource<?>> {
    /** Retries after the first failure. */
    public static final int MAX_RETRIES = 3;
    /** Delay before the first retry; each next retry waits one step longer. */
    public static final long DELAY_MS = 2000;
    /**
     * Shared by every error this instance handles, so one instance serves a single request chain.
     */
    private int retries;

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        return errors.flatMap(error -> {
            // Errors one to three wait 2000, 4000 and 6000 ms; the fourth error is passed on and
            // ends the chain.
            if (++retries > MAX_RETRIES) {
                return Observable.error(error);
            }
            return Observable.timer(DELAY_MS * retries, TimeUnit.MILLISECONDS);
        });
    }
}
