/*
 * Declares the main module's endpoints for the HTTP client. Each method is a GET on a path
 * relative to the client's base address and returns an Observable that runs the call when
 * subscribed. Only the course list takes parameters, as query values.
 */
package com.nj.baijiayun.module_main.model;

import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_main.bean.NavBean;
import com.nj.baijiayun.module_main.bean.res.CourseClassifyResponse;
import com.nj.baijiayun.module_main.bean.res.HomeBannerResponse;
import com.nj.baijiayun.module_main.bean.res.HomePageResponse;
import com.nj.baijiayun.module_main.bean.res.SignResponse;
import com.nj.baijiayun.module_main.bean.res.UserCenterResponse;
import com.nj.baijiayun.module_public.bean.PublicCourseBean;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The back-end's home, classification and user-centre endpoints.
 */
public interface HomeService {
    @GET("api/app/banner")
    Observable<HomeBannerResponse> getBanners();

    @GET("api/app/nav")
    Observable<BaseResponse<List<NavBean>>> getNavs();

    @GET("api/app/homepage")
    Observable<HomePageResponse> getHomePage();

    @GET("api/app/courseClassify")
    Observable<CourseClassifyResponse> getCourseClassify();

    @GET("api/app/userCenter")
    Observable<UserCenterResponse> getUserCenter();

    @GET("api/app/sign")
    Observable<SignResponse> getSign();

    /**
     * For example, courseType 3 and recommendId 0 request
     * api/app/courseList?courseType=3&recommendId=0.
     */
    @GET("api/app/courseList")
    Observable<BaseResponse<List<PublicCourseBean>>> getCourseList(@Query("courseType") int courseType, @Query("recommendId") int recommendId);
}
