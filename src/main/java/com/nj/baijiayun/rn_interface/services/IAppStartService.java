/*
 * Declares the start-up handshake: a caller parks a LoadCallback with waitForRnLoad. When JS
 * reports that the page has loaded, onRnLoadSuccess hands that callback back to be fired.
 */
package com.nj.baijiayun.rn_interface.services;

import android.content.Context;

import java.util.Map;

/**
 * Start-up side of the RN root: the main screen waits for the RN page to report it has loaded.
 */
public interface IAppStartService {

    void init(Context context);

    /**
     * Called when JS reports the page loaded; returns the callback to fire.
     */
    LoadCallback onRnLoadSuccess();

    Map<String, Object> getBaseUrls();

    void clearLoadCallback();

    void waitForRnLoad(LoadCallback loadCallback);

    interface LoadCallback {
        void onSuccess();
    }
}
