/*
 * Retrofit interface with one GET to api/app/version, relative to the client's base URL, answering
 * a VersionBean inside the common response wrapper.
 */
package com.nj.baijiayun.module_public.helper.update;

import com.nj.baijiayun.module_common.base.BaseResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * The back-end's latest Android release.
 */
public interface UpdateApi {
    @GET("api/app/version")
    Observable<BaseResponse<VersionBean>> getLatestVersion();
}
