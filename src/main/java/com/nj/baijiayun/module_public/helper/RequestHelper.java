package com.nj.baijiayun.module_public.helper;

import com.nj.baijiayun.downloader.utils.HashUtil;
import com.nj.baijiayun.lib_http.client.HttpManager;
import com.nj.baijiayun.module_public.config.CourseConstants;
import com.nj.baijiayun.module_public.service.AccountApi;

import i.a.j.b_2;

public class RequestHelper {

    public static void request(String urlPath) {
        // DEFAULT_LIMIT is reused here as the file id that gets reported.
        int fileId = CourseConstants.DEFAULT_LIMIT;
        requestWithId(fileId, HashUtil.hash(urlPath));
    }

    public static void requestWithId(int fileId, String url) {
        // Fire and forget: subscribed with no handlers, so results and errors are ignored.
        HttpManager.getInstance().getClient().create(AccountApi.class)
                .report(fileId, url)
                .subscribeOn(b_2.b())
                .unsubscribeOn(b_2.b())
                .subscribe();
    }
}
