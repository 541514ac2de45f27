/*
 * Gives the main module's data as Observables, one per back-end call, each passed straight through
 * to HomeService. The no-argument constructor, which the injector uses, builds the service from
 * the shared HTTP client. The second constructor takes any HomeService, so a different
 * implementation can be supplied. No call subscribes or picks threads, so the caller must do both,
 * as CourseListFragment does with IO and the main thread.
 */
package com.nj.baijiayun.module_main.model;

import com.nj.baijiayun.lib_http.client.HttpClientManager;
import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_main.bean.NavBean;
import com.nj.baijiayun.module_main.bean.res.CourseClassifyResponse;
import com.nj.baijiayun.module_main.bean.res.HomeBannerResponse;
import com.nj.baijiayun.module_main.bean.res.HomePageResponse;
import com.nj.baijiayun.module_main.bean.res.SignResponse;
import com.nj.baijiayun.module_main.bean.res.UserCenterResponse;
import com.nj.baijiayun.module_public.bean.PublicCourseBean;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.Observable;

/**
 * The main module's data: home page, classification and user centre, from the back-end.
 */
public class HomeModel {
    private final HomeService service;

    @Inject
    public HomeModel() {
        // Creates the service from the singleton client each time a HomeModel is built.
        this(HttpClientManager.getInstance().getClient().create(HomeService.class));
    }

    public HomeModel(HomeService service) {
        this.service = service;
    }

    public Observable<HomeBannerResponse> getBanners() {
        return service.getBanners();
    }

    public Observable<BaseResponse<List<NavBean>>> getNavs() {
        return service.getNavs();
    }

    public Observable<HomePageResponse> getHomePage() {
        return service.getHomePage();
    }

    public Observable<CourseClassifyResponse> getCourseClassify() {
        return service.getCourseClassify();
    }

    public Observable<UserCenterResponse> getUserCenter() {
        return service.getUserCenter();
    }

    public Observable<SignResponse> getSign() {
        return service.getSign();
    }

    /** The courses of a type (courseType) or of a recommend list (recommendId, 0 = none). */
    public Observable<BaseResponse<List<PublicCourseBean>>> getCourseList(int courseType, int recommendId) {
        // Both values always go in the query, so 0 is sent as well and is not left out.
        return service.getCourseList(courseType, recommendId);
    }
}
