/*
 * Keeps one process-wide connection flag, set by the system's default-network callback, and a list
 * of subscribers guarded by the instance lock. init must run before the flag can change, and until
 * the first callback arrives the flag reads false.
 */
package com.nj.baijiayun.basic.network;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to connectivity once initialised and keeps the subscribers registered for network events.
 */
public final class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();
    private final List<Object> subscribers = new ArrayList<>();
    private Application application;
    private volatile boolean connected;

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call stores the Application and registers the callback; any later call, even
     * with another Application, returns at once without adding a callback.
     */
    public void init(Application app) {
        if (application != null) {
            return;
        }
        application = app;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                post(true);
            }

            @Override
            public void onLost(Network network) {
                post(false);
            }
        });
    }

    public boolean isInitialized() {
        return application != null;
    }

    /**
     * A duplicate by equals is skipped, so one unregister removes a subscriber however many times
     * it was registered.
     */
    public synchronized void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscribers.contains(subscriber);
    }

    /**
     * onAvailable passes true and onLost passes false, so the flag follows whichever
     * default-network event came last.
     */
    synchronized void post(boolean available) {
        connected = available;
    }

    public boolean isConnected() {
        return connected;
    }
}
