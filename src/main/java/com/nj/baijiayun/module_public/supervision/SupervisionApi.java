/*
 * Retrofit endpoints for the parental supervision list and for submitting real-name auth data;
 * each returns an Observable of the parsed response.
 */
package com.nj.baijiayun.module_public.supervision;

import com.nj.baijiayun.module_public.bean.UserInfoBean;
import com.nj.baijiayun.module_public.p_set.bean.response.SupervisionListRes;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SupervisionApi {

    @GET("api/app/parentalSupervision")
    Observable<SupervisionListRes> getSupervisionList();

    //填写实名认证信息
    @POST("api/app/setAuthInfo")
    Observable<com.nj.baijiayun.module_common.base.BaseResponse<UserInfoBean>> setAuthInfo(@Query("auth_name") String auth_name, @Query("auth_num") String auth_num);
}
