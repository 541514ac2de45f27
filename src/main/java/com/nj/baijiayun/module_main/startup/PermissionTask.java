/*
 * Startup task that requests storage-write and phone-state permissions and completes once the
 * request emits, whether or not they were granted.
 */
package com.nj.baijiayun.module_main.startup;

import android.Manifest;
import android.app.Activity;

import permission.rx.core.PermissionRequester;

public class PermissionTask extends Task {
    public PermissionTask(Activity context){
        super(context);
    }

    @Override
    public void run() {
        new PermissionRequester(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                .READ_PHONE_STATE).subscribe(granted -> complete());
    }
}
