/*
 * Passes the signed-in user's id to the downloader, either in its first configuration or as a
 * later switch.
 */
package com.nj.baijiayun.module_public.helper.download.init;

import com.nj.baijiayun.basic.utils.AppContext;
import com.nj.baijiayun.downloader.DownloadManager;
import com.nj.baijiayun.downloader.config.DownConfig;
import com.nj.baijiayun.module_public.bean.UserInfoBean;
import com.nj.baijiayun.module_public.helper.UserSession;

/**
 * Sets the downloader up for the signed-in user ("0" when nobody is): the first call starts it, a
 * later one only switches it to another user.
 */
public class DownloadInitHelper {
    public void init() {
        UserInfoBean user = UserSession.getInstance().getUserInfo();
        String uid = user == null ? "0" : String.valueOf(user.getId());
        // A null uid is taken to mean the downloader was never set up; after that each call only
        // swaps the uid, e.g. once the session is cleared getUserInfo returns null and the uid
        // becomes "0".
        if (DownloadManager.getUid() == null) {
            DownloadManager.init(new DownConfig.Builder(AppContext.get()).setUid(uid).build());
        } else {
            DownloadManager.setUid(uid);
        }
    }
}
