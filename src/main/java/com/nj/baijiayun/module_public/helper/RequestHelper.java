/*
 * Sends a report through AccountApi on an IO thread; request derives the URL argument by hashing
 * the path.
 */
package com.nj.baijiayun.module_public.helper;

import com.nj.baijiayun.downloader.utils.HashUtil;
import com.nj.baijiayun.lib_http.client.HttpClientManager;
import com.nj.baijiayun.module_public.config.CourseConstants;
import com.nj.baijiayun.module_public.api.AccountApi;

import io.reactivex.schedulers.Schedulers;

public class RequestHelper {

    public static void request(String urlPath) {
        // The id is the shared DEFAULT_LIMIT constant, not derived from urlPath, so every call to
        // request reports the same id.
        int fileId = CourseConstants.DEFAULT_LIMIT;
        requestWithId(fileId, HashUtil.hash(urlPath));
    }

    public static void requestWithId(int fileId, String url) {
        // Fire and forget: subscribed with empty handlers, so results and errors are ignored.
        HttpClientManager.getInstance().getClient().create(AccountApi.class)
                .report(fileId, url)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribe(result -> {
                }, throwable -> {
                });
    }
}
