/*
 * Starts X5 environment setup; initX5Environment is also the retry entry point for X5InitCallback.
 */
package com.nj.baijiayun.startup;

import com.tencent.smtt.sdk.QbSdk;

import org.jay.launchstarter.f_2;

public class X5InitTask extends f_2 {

    QbSdk.PreInitCallback initCallback;
    int retryCount = 0;

    @Override
    public void run() {
        initX5Environment();
    }

    final void initX5Environment() {
        // The callback is created once and reused, so every retry shares it and the owner's
        // retryCount.
        if (initCallback == null) {
            initCallback = new X5InitCallback(this);
        }
        QbSdk.initX5Environment(b, initCallback);
    }

}
