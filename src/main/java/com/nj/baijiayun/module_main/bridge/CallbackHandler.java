/*
 * Handles AppStartServiceImpl's load timeout. Any message it receives, whatever its what code,
 * runs the service's stored load callback if one is still set.
 */
package com.nj.baijiayun.module_main.bridge;

import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler {
    final AppStartServiceImpl outer;

    CallbackHandler(AppStartServiceImpl outer) {
        this.outer = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (outer.callback != null) {
            outer.callback.onSuccess();
        }
    }
}
