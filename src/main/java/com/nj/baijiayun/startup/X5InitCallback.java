/*
 * Retries X5 setup after a failure. Each view-init result increments the owner's counter. A
 * failure schedules initX5Environment again two seconds later, as long as the count is at most 5.
 */
package com.nj.baijiayun.startup;

import android.annotation.SuppressLint;

import com.tencent.smtt.sdk.QbSdk;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

class X5InitCallback implements QbSdk.PreInitCallback {
    private final X5InitTask owner;

    X5InitCallback(X5InitTask owner) {
        this.owner = owner;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewInitFinished(boolean b) {
        // Successes are counted too. With five straight failures, the counts 1 to 5 each trigger a
        // retry, so a sixth failure gets none.
        owner.retryCount++;
        // 初始化失败时2秒后重试，最多5次
        if (!b && owner.retryCount <= 5) {
            Observable.just(1).delay(2, TimeUnit.SECONDS).subscribe(integer -> {
                owner.initX5Environment();
            });
        }

    }

    @Override
    public void onCoreInitFinished() {

    }
}
