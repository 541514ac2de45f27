/*
 * Reads the app configuration as a BaseResponse holding an AppConfigBean. It uses the same path as
 * PublicApiService.getAppConfig, which parses the answer as AppConfigResponse instead.
 */
package com.nj.baijiayun.module_public.api;

import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_public.bean.AppConfigBean;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * The back-end's app configuration.
 */
public interface ConfigApi {
    @GET("api/app/config")
    Observable<BaseResponse<AppConfigBean>> getAppConfig();
}
