/*
 * Startup task for React Native. prepare starts a preload. run triggers the load, and the load
 * callback saves a key through RnKeyHelper and then completes the task.
 */
package com.nj.baijiayun.module_main.startup;

import android.app.Activity;

import androidx.core.os.TraceCompat;

import com.nj.baijiayun.logger.core.AppLogger;
import com.nj.baijiayun.module_public.helper.RnKeyHelper;
import com.nj.baijiayun.rn_interface.services.ReactNativeManager;

public class ReactNativeTask extends Task {

    public ReactNativeTask(Activity activity){
        super(activity);
    }

    @Override
    public void prepare() {
        ReactNativeManager.getInstance().preload();
    }

    @Override
    public void run() {
        // The trace section is closed inside the callback, so it spans the whole asynchronous load
        // rather than just the call.
        TraceCompat.beginSection("RnPageCallBack");
        ReactNativeManager.getInstance().load(() -> {
            RnKeyHelper.save("reactNativeKey");
            TraceCompat.endSection();
            complete();
            AppLogger.log("TaskDispatcher_RNLOADSUCCESS" + Thread.currentThread());
        });
    }
}
