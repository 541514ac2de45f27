/*
 * Declares the public configuration endpoints for the HTTP client. getConfig returns untyped data
 * whose shape depends on the key, so the caller must convert it. The play-info call uses the same
 * type values as AccountApi's chapter token call.
 */
package com.nj.baijiayun.module_public.api;

import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_public.bean.PublicOauthBean;
import com.nj.baijiayun.module_public.bean.PublicOtherSettingBean;
import com.nj.baijiayun.module_public.bean.PublicShareAvaiableBean;
import com.nj.baijiayun.module_public.bean.response.AppConfigResponse;

import java.util.Map;

import com.nj.baijiayun.module_public.helper.videoplay.bean.VideoPlayResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The back-end's public configuration endpoints.
 */
public interface PublicApiService {
    /**
     * Same path as ConfigApi.getAppConfig, parsed into a different response type.
     */
    @GET("api/app/config")
    Observable<AppConfigResponse> getAppConfig();

    /**
     * Returns the third-party login settings.
     */
    @GET("api/app/oauthConfig")
    Observable<BaseResponse<PublicOauthBean>> getOauthConfig();

    /**
     * Returns the other settings block.
     */
    @GET("api/app/otherSetting")
    Observable<BaseResponse<PublicOtherSettingBean>> getOtherSetting();

    /**
     * Returns which share channels are available.
     */
    @GET("api/app/shareAvailable")
    Observable<BaseResponse<PublicShareAvaiableBean>> getShareAvailable();

    /** One setting by its key ("course_setting", "app_message_notice", "common_setting", "system_setting"). */
    @GET("api/app/configByKey")
    Observable<BaseResponse<Object>> getConfig(@Query("key") String key);

    /** A protocol document: {name: html}. */
    @GET("api/app/protocol")
    Observable<BaseResponse<Map<String, String>>> getProtocol(@Query("name") String name);

    /** The play info of a lesson: type 1 = big class, 2 = small class. */
    @GET("api/app/play/info")
    Observable<VideoPlayResponse> getPlayInfo(@Query("chapter_id") int chapterId, @Query("periods_id") int periodsId,
                                              @Query("type") int type);
}
