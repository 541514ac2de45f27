/*
 * Retrofit interface: getBottomTabs sends a GET to api/app/bottom_nav and emits the
 * BaseResponse-wrapped answer as an RxJava Observable.
 */
package com.nj.baijiayun.module_main.api;

import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_main.bean.HomeBottomTabWrapperBean;

import io.reactivex.Observable;
import retrofit2.http.GET;

/**
 * The home screen's bottom-tab configuration.
 */
public interface HomeTabService {
    @GET("api/app/bottom_nav")
    Observable<BaseResponse<HomeBottomTabWrapperBean>> getBottomTabs();
}
