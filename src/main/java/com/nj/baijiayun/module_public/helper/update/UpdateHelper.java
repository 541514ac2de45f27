/*
 * Reads the installed version from the package manager and compares it with the latest version
 * code from the back-end. The back-end is asked on an io thread and its answer is handled on the
 * main thread. A failed or empty answer, or an error in the stream, reaches callback.a with an
 * exception. A newer release reaches callback.a with an Update, and an installed version that is
 * already current reaches b().
 */
package com.nj.baijiayun.module_public.helper.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nj.baijiayun.basic.utils.AppContext;
import com.nj.baijiayun.lib_http.client.HttpClientManager;

import org.lzh.framework.updatepluginlib.b.c_2;
import org.lzh.framework.updatepluginlib.model.Update;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks the back-end for the latest release and tells the callback (on the main thread) whether it
 * is newer than the installed version, handing on a newer one's version and download address.
 */
public final class UpdateHelper {
    private UpdateHelper() {
    }

    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return packageInfo(context).versionName;
    }

    private static PackageInfo packageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static void check(c_2 callback) {
        // Runs synchronously on the caller's thread, before the request is built or sent.
        callback.a();
        HttpClientManager.getInstance().getClient().create(UpdateApi.class).getLatestVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (!response.isSuccess() || response.getData() == null) {
                        callback.a(new IllegalStateException(response.getMsg()));
                    } else if (response.getData().getVersionCode() > packageInfo(AppContext.get()).versionCode) {
                        // Only a strictly higher code gets here: a server code of 12 against an
                        // installed 11 builds an Update.
                        Update update = new Update();
                        update.setVersionCode(response.getData().getVersionCode());
                        update.setVersionName(response.getData().getVersionName());
                        update.setUpdateUrl(response.getData().getUrl());
                        callback.a(update);
                    } else {
                        // An equal or lower code ends here; for example 11 against an installed
                        // 11.
                        callback.b();
                    }
                }, callback::a);
    }
}
