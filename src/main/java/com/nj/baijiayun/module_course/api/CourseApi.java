/*
 * Retrofit interface in which each method maps to one back-end path. Each returns an RxJava
 * Observable that sends the request when subscribed. GET calls pass their ids as query parameters,
 * while POST calls are form-encoded, so every @Field becomes a form field. Most answers are
 * BaseResponse wrappers, either a named subclass or BaseResponse with a data type. collect and
 * unCollect return raw JSON for the caller to read.
 */
package com.nj.baijiayun.module_course.api;

import com.google.gson.JsonElement;
import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_course.bean.CourseLimitBean;
import com.nj.baijiayun.module_course.bean.response.AssembleInfoResponse;
import com.nj.baijiayun.module_course.bean.response.AssembleJoinInfoResponse;
import com.nj.baijiayun.module_course.bean.response.CourseDetailResponse;
import com.nj.baijiayun.module_course.bean.response.CourseInfoResponse;
import com.nj.baijiayun.module_course.bean.response.DatumRealFileResponse;
import com.nj.baijiayun.module_course.bean.response.DiscountResponse;
import com.nj.baijiayun.module_course.bean.response.MyLearnedDetailResponse;
import com.nj.baijiayun.module_course.bean.response.OutLineResponse;
import com.nj.baijiayun.module_course.bean.response.ShareResponse;
import com.nj.baijiayun.module_course.bean.response.SystemCourseListResponse;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The back-end's course requests: the detail page, its outline and actions, and the learned course.
 */
public interface CourseApi {
    /**
     * The whole detail page in one answer: course info, teachers, coupons and the share-profit
     * offer, read into CourseDetailWrapperBean.
     */
    @GET("api/app/course/detail")
    Observable<CourseDetailResponse> getCourseDetail(@Query("course_id") int courseId);

    /**
     * The course outline, read through OutLineResponse into OutlineWrapBean.
     */
    @GET("api/app/course/outline")
    Observable<OutLineResponse> getCourseOutLine(@Query("course_id") int courseId);

    /** The courses a system course (type 9) is made of. */
    @GET("api/app/course/system_list")
    Observable<SystemCourseListResponse> getSystemCourseList(@Query("course_id") int courseId);

    /** The real address of a section's material file (index counts from 1). */
    @GET("api/app/course/datum")
    Observable<DatumRealFileResponse> getDatumRealFile(@Query("datum_id") int datumId, @Query("index") int index,
                                                       @Query("study_progress") int studyProgress);

    /**
     * The parameter is named id, not course_id. The answer's is_limit tells whether the user may
     * get more of the course.
     */
    @GET("api/app/course/limit")
    Observable<BaseResponse<CourseLimitBean>> getCourseLimit(@Query("id") int id);

    /** Collects a course; the answer's data is the new collect id. */
    @FormUrlEncoded
    @POST("api/app/course/collect")
    Observable<BaseResponse<JsonElement>> collect(@Field("course_id") int courseId);

    /**
     * Takes the collect id returned by collect(), not the course id.
     */
    @FormUrlEncoded
    @POST("api/app/course/uncollect")
    Observable<BaseResponse<JsonElement>> unCollect(@Field("collect_id") int collectId);

    /** Makes an order of the course (payType 1 = single buy, 2 = group buy). */
    @FormUrlEncoded
    @POST("api/app/order/buy")
    Observable<BaseResponse> buy(@Field("course_id") int courseId, @Field("assemble_id") int assembleId,
                                 @Field("pay_type") int payType);

    /** Signs up for a free course. */
    @FormUrlEncoded
    @POST("api/app/course/sign_up")
    Observable<BaseResponse> signUp(@Field("course_id") int courseId);

    /**
     * shareType is sent unchanged as the type parameter.
     */
    @GET("api/app/course/share")
    Observable<ShareResponse> getShareInfo(@Query("course_id") int courseId, @Query("type") int shareType);

    @GET("api/app/course/discount")
    Observable<DiscountResponse> getDiscount(@Query("course_id") int courseId);

    /**
     * Group buy details: price, group size, number joined and end time in seconds.
     */
    @GET("api/app/course/assemble")
    Observable<AssembleInfoResponse> getAssembleInfo(@Query("course_id") int courseId);

    /**
     * Keyed by the group buy's id rather than the course id; the groups come back in a
     * BaseListBean.
     */
    @GET("api/app/course/assemble_join")
    Observable<AssembleJoinInfoResponse> getAssembleJoinList(@Query("assemble_id") int assembleId);

    /**
     * The learned-course detail, read into MyLearnedDetailWrapperBean.
     */
    @GET("api/app/course/learned")
    Observable<MyLearnedDetailResponse> getMyLearnedDetail(@Query("course_id") int courseId);

    /** The course's QR code. */
    @GET("api/app/course/info")
    Observable<CourseInfoResponse> getCourseInfo(@Query("course_id") int courseId);

    /**
     * grade and type are passed through as ints, and content is sent as form-encoded text.
     */
    @FormUrlEncoded
    @POST("api/app/course/comment")
    Observable<BaseResponse> submitComment(@Field("grade") int grade, @Field("content") String content,
                                           @Field("course_id") int courseId, @Field("type") int type);

    /** Hides the course in "my courses", or shows it again. */
    @FormUrlEncoded
    @POST("api/app/course/hide")
    Observable<BaseResponse> changeCourseHide(@Field("course_id") int courseId);
}
