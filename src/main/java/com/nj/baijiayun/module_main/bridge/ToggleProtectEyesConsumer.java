/*
 * Applies a protect-eyes toggle. It saves the flag through ThemeHelper, then turns the effect on
 * or off for the activity captured when the consumer was built.
 */
package com.nj.baijiayun.module_main.bridge;

import android.app.Activity;

import com.nj.baijiayun.module_common.util.ProtectEyesManager;
import com.nj.baijiayun.module_public.helper.config.ThemeHelper;

import io.reactivex.functions.Consumer;

class ToggleProtectEyesConsumer implements Consumer<Boolean> {
    final android.app.Activity activity;

    ToggleProtectEyesConsumer(ActionServiceImpl outer, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Boolean aBoolean) throws Exception {
        // The flag is stored before the effect changes, so a later isProtectEyesOpen query already
        // sees the new value.
        ThemeHelper.setProtectEyesOpen(aBoolean);
        if (aBoolean) {
            ProtectEyesManager.getInstance().enable(activity);
        } else {
            ProtectEyesManager.getInstance().disable(activity);
        }
    }
}
