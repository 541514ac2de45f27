/*
 * Receives update-check results through the update library's callback interface. Only two methods
 * act. a(Throwable) shows an update-check-failed toast, and b() shows a dialog on the current
 * activity saying the installed version is the latest.
 */
package com.nj.baijiayun.module_main.bridge;

import android.content.pm.PackageManager;

import com.nj.baijiayun.basic.utils.AppContext;
import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.module_common.util.DialogFactory;
import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.helper.update.UpdateHelper;
import com.nj.baijiyun.rnroot.ActivityTracker;

import org.lzh.framework.updatepluginlib.b.c_2;
import org.lzh.framework.updatepluginlib.model.Update;

class UpdateCheckCallback implements c_2 {
    UpdateCheckCallback(ActionServiceImpl outer) {
    }

    @Override
    public void a() {

    }

    @Override
    public void a(Update update) {

    }

    @Override
    public void b(Update update) {

    }

    @Override
    public void a(Throwable t) {
        ToastUtils.show(BaseApp.getInstance(), "检查更新失败");
    }

    @Override
    public void c() {

    }

    @Override
    public void b() {
        try {
            // If the version name cannot be read, the trace is printed and no dialog is shown.
            DialogFactory.createMessageDialog(ActivityTracker.getInstance().getCurrentActivity())
                    .setTitle("当前版本")
                    .setMessage(UpdateHelper.getVersionName(AppContext.get()) + "当前版本为最新版本")
                    .setPositiveButton(R.string.common_confirm)
                    .show();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
