/*
 * Wraps one LifecycleOwner so callers can register a BaseObserver whose onDestory runs when the
 * owner's lifecycle emits ON_DESTROY; every other event is ignored. Each addObserver call
 * registers a new lambda, so adding the same observer twice calls onDestory twice.
 */
package com.nj.baijiayun.module_public.manager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Tells observers of a screen's lifecycle when it is destroyed.
 */
public final class LifecycleManager {
    private final LifecycleOwner owner;

    private LifecycleManager(LifecycleOwner owner) {
        this.owner = owner;
    }

    public static LifecycleManager of(LifecycleOwner owner) {
        return new LifecycleManager(owner);
    }

    public void addObserver(BaseObserver observer) {
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                observer.onDestory();
            }
        });
    }

    /** Hears the owner's destruction. */
    public static class BaseObserver {
        public void onDestory() {
        }
    }
}
