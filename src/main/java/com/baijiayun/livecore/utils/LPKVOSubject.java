/*
 * Stores one value and pushes each non-null set to subscribers through a serialized
 * PublishProcessor, so setParameter can be called from several threads. getParameter reads the
 * volatile field for the current value.
 */
package com.baijiayun.livecore.utils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * Holds a value and tells its observers each time it is set. A new observer gets only later values
 * (nothing on subscribe); null is stored but never emitted.
 */
public class LPKVOSubject<T> {

    private volatile T parameter;
    private final FlowableProcessor<T> processor = PublishProcessor.<T>create().toSerialized();

    public LPKVOSubject() {
    }

    public LPKVOSubject(T initial) {
        this.parameter = initial;
    }

    public T getParameter() {
        return parameter;
    }

    public void setParameter(T parameter) {
        this.parameter = parameter;
        if (parameter != null) {
            processor.onNext(parameter);
        }
    }

    /**
     * Changes the value silently: observers are not told, but getParameter sees it.
     */
    public void setParameterWithoutNotify(T parameter) {
        this.parameter = parameter;
    }

    public Flowable<T> newObservableOfParameterChanged() {
        // A slow subscriber receives only the newest pending value; sets in between may be
        // skipped.
        return processor.onBackpressureLatest();
    }
}
