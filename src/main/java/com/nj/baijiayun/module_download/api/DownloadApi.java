/*
 * A Retrofit interface with one GET to api/app/myDownload. It sends the given id string as the
 * course_basis_id query and emits a BaseResponse holding a list of CourseValidBean through an
 * RxJava Observable.
 */
package com.nj.baijiayun.module_download.api;

import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_download.bean.CourseValidBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DownloadApi {

    @GET("api/app/myDownload")
    Observable<BaseResponse<List<CourseValidBean>>> fetchMyDownloads(@Query("course_basis_id") String batchIds);
}
