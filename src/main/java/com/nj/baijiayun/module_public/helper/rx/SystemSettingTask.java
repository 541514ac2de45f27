/*
 * Loads the "system_setting" config by key and publishes the answer through SystemSettings'
 * LiveData, for pages that observe it.
 */
package com.nj.baijiayun.module_public.helper.rx;

import com.nj.baijiayun.module_public.helper.config.SystemSettings;

public class SystemSettingTask extends BaseConfigTask {

    @Override
    protected void onSuccess(Object obj) {
        // loadByKey answers on the main thread, so the value is set there.
        SystemSettings.getInstance().getConfig().setValue(obj);
    }

    @Override
    public void load() {
        loadByKey("system_setting");
    }
}
