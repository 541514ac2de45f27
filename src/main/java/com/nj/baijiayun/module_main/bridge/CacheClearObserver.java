/*
 * Shows a cache-cleared toast for each value the clearing stream emits. Subscription, errors and
 * completion are ignored, so a failed clear shows nothing, and the outer instance it receives is
 * unused.
 */
package com.nj.baijiayun.module_main.bridge;

import com.nj.baijiayun.basic.utils.AppContext;
import com.nj.baijiayun.basic.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class CacheClearObserver implements Observer<Object> {
    CacheClearObserver(ActionServiceImpl outer) {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object value) {
        ToastUtils.show(AppContext.get(), "已清除缓存");
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
