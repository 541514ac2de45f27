/*
 * Coordinates waiting for React Native to load at start-up. waitForRnLoad calls the callback at
 * once if BaseApp's start-up map already holds "rnLoadSuccess". Otherwise it stores the callback
 * and schedules a 3-second timeout message on CallbackHandler. onRnLoadSuccess cancels that
 * message, records the flag and returns the stored callback or a no-op for the caller to run. If
 * the timeout fires first, the handler runs the stored callback itself. clearLoadCallback drops
 * the callback so a later timeout does nothing.
 */
package com.nj.baijiayun.module_main.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.constant.ApiUrls;
import com.nj.baijiayun.rn_interface.services.IAppStartService;

import java.util.HashMap;
import java.util.Map;

public class AppStartServiceImpl implements IAppStartService {

    /**
     * Package-private so that CallbackHandler can read it when the timeout fires.
     */
    IAppStartService.LoadCallback callback;
    /**
     * The handler is bound to the looper of the thread that constructs this service.
     */
    private Handler timeoutHandler = new CallbackHandler(this);

    @Override
    public void init(Context context) {

    }

    @Override
    public IAppStartService.LoadCallback onRnLoadSuccess() {
        if (timeoutHandler != null) {
            // Message 1 is the timeout scheduled in waitForRnLoad. Removing it stops the timeout
            // from calling the callback a second time.
            timeoutHandler.removeMessages(1);
        }

        BaseApp.getStartUpMap().put("rnLoadSuccess", true);
        if (callback == null) {
            // The caller always gets a callback to run, even when nobody waited.
            callback = () -> {};
        }
        return callback;
    }

    @Override
    public Map<String, Object> getBaseUrls() {
        Map<String, Object> map = new HashMap<>();
        map.put("baseUrl", ApiUrls.getBaseUrl());
        map.put("baseH5Url", ApiUrls.getBaseH5Url());
        return map;
    }

    @Override
    public void clearLoadCallback() {
        callback = null;
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void waitForRnLoad(IAppStartService.LoadCallback loadCallback) {
        if (BaseApp.getStartUpMap().containsKey("rnLoadSuccess")) {
            loadCallback.onSuccess();
        } else {
            // Calls the callback anyway if loading is not reported within the delay
            if (timeoutHandler != null) {
                timeoutHandler.sendEmptyMessageDelayed(1, 3000);
            }
            this.callback = loadCallback;
        }
    }
}
