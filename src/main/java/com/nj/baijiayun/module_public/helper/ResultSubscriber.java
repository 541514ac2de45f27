/*
 * On success, after PersonServiceTask's own handling, hands the result's string form to
 * FastClickHelper.handle with an empty flag array, skipping null or empty text; on failure it
 * toasts the error message.
 */
package com.nj.baijiayun.module_public.helper;

import android.text.TextUtils;

import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.module_public.helper.rx.PersonServiceTask;

final class ResultSubscriber extends PersonServiceTask {
    @Override
    protected void onSuccess(Object o) {
        super.onSuccess(o);
        if (o != null && !TextUtils.isEmpty(String.valueOf(o))) {
            FastClickHelper.handle(String.valueOf(o), new boolean[0]);
        }
    }

    @Override
    protected void onFailure(Throwable e) {
        ToastUtils.show(e.getMessage());
    }
}
