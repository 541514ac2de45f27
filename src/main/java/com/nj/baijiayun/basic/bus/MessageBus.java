/*
 * Process-wide publish/subscribe channel reached through one shared instance: post pushes any
 * object into one subject, and toObservable hands each receiver the items that are instances of
 * its class.
 */
package com.nj.baijiayun.basic.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus: post an object, receivers observe the objects of a class.
 */
public final class MessageBus {
    private static final MessageBus INSTANCE = new MessageBus();
    /**
     * Serialized so posts from several threads reach observers one at a time; a publish subject
     * gives each observer only the events posted after it subscribed.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    private MessageBus() {
    }

    public static MessageBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return bus.ofType(type);
    }
}
