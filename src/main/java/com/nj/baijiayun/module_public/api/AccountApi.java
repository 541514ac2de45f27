/*
 * Declares the account endpoints for the HTTP client. Login, password and binding calls send form
 * fields in the request body, while the login type, ids and addresses go in the URL query. Each
 * login comes in two forms: the captcha form adds the answer and the key from a CaptchaBean
 * fetched by getCaptcha. Most account calls return a LoginRes; the others return plain
 * BaseResponse answers or typed responses. The two getPlayToken overloads differ by parameter
 * types and hit different paths.
 */
package com.nj.baijiayun.module_public.api;

import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_public.bean.response.CaptchaResponse;
import com.nj.baijiayun.module_public.bean.response.LibraryDetailResponse;
import com.nj.baijiayun.module_public.bean.UserInfoBean;
import com.nj.baijiayun.module_public.bean.response.LoginRes;
import com.nj.baijiayun.module_public.bean.response.MessageResponse;
import com.nj.baijiayun.module_public.bean.response.QrCodeImgResponse;
import com.nj.baijiayun.module_public.bean.response.ShareTemplateResponse;

import com.nj.baijiayun.module_public.helper.videoplay.response.PlayTokenResponse;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The back-end's account endpoints: login, SMS codes, captcha, password reset, share card and QR
 * code. The login type goes in the query (the request interceptor reads it there).
 */
public interface AccountApi {
    /**
     * The phone and code go in the form body and the type in the URL. For example, type 1 posts to
     * api/app/login?type=1.
     */
    @FormUrlEncoded
    @POST("api/app/login")
    Observable<LoginRes> loginBySms(@Field("phone") String phone, @Field("code") String code, @Query("type") int type);

    /**
     * Same path as loginBySms, plus the captcha answer and its key, which must come from the same
     * getCaptcha answer.
     */
    @FormUrlEncoded
    @POST("api/app/login")
    Observable<LoginRes> loginBySmsWithCaptcha(@Field("phone") String phone, @Field("code") String code, @Query("type") int type,
                                               @Field("captcha") String captcha, @Field("key") String captchaKey);

    /**
     * Password login on the same path. Only the field name differs: "password" in place of "code".
     */
    @FormUrlEncoded
    @POST("api/app/login")
    Observable<LoginRes> loginByPwd(@Field("phone") String phone, @Field("password") String password, @Query("type") int type);

    /**
     * Password login with the captcha answer and the key from getCaptcha.
     */
    @FormUrlEncoded
    @POST("api/app/login")
    Observable<LoginRes> loginByPwdWithCaptcha(@Field("phone") String phone, @Field("password") String password, @Query("type") int type,
                                               @Field("captcha") String captcha, @Field("key") String captchaKey);

    /** Sends an SMS code; the purpose is "login" or "getPassword". */
    @FormUrlEncoded
    @POST("api/app/sendSmsCode")
    Observable<BaseResponse> sendSmsCode(@Field("phone") String phone, @Field("type") String purpose);

    /**
     * Returns the image and key that the captcha login forms send back.
     */
    @GET("api/app/public/img/captcha")
    Observable<CaptchaResponse> getCaptcha();

    /**
     * Needs an SMS code, sent first through sendSmsCode with the password purpose.
     */
    @FormUrlEncoded
    @POST("api/app/resetPassword")
    Observable<LoginRes> resetPassword(@Field("phone") String phone, @Field("password") String newPwd, @Field("code") String code);

    /** The room tokens to play a course's lesson (chapterId "" for the course's own room). */
    @GET("api/app/play/token")
    Observable<PlayTokenResponse> getPlayToken(@Query("chapter_id") String chapterId, @Query("course_id") String courseId);

    /**
     * Returns the share templates.
     */
    @GET("api/app/shareTemplate")
    Observable<ShareTemplateResponse> getShareTemplates();

    /**
     * The address to encode goes in the query, so the client URL-encodes it.
     */
    @GET("api/app/qrcode")
    Observable<QrCodeImgResponse> getQrCode(@Query("url") String url);

    /**
     * Looks up one library entry by its numeric id.
     */
    @GET("api/app/library/detail")
    Observable<LibraryDetailResponse> getLibraryDetail(@Query("id") int id);

    /** Binds a phone to the account signed in through a third party. */
    @FormUrlEncoded
    @POST("api/app/bindPhone")
    Observable<LoginRes> bindPhone(@Field("phone") String phone, @Field("code") String code);

    /**
     * Sends only the new password; the account comes from the signed-in session.
     */
    @FormUrlEncoded
    @POST("api/app/setPassword")
    Observable<BaseResponse> setPassword(@Field("password") String password);

    /** Reports that a file was opened (fire and forget). */
    @FormUrlEncoded
    @POST("api/app/report")
    Observable<BaseResponse> report(@Field("file_id") int fileId, @Field("url") String url);

    /** The room tokens of a course section: type 1 = big class, 2 = small class. */
    @GET("api/app/play/chapter_token")
    Observable<PlayTokenResponse> getPlayToken(@Query("chapter_id") int chapterId, @Query("periods_id") int periodsId,
                                               @Query("type") int type);

    /** The unread counts of the user's messages, one entry per message kind. */
    @GET("api/app/message/unread")
    Observable<MessageResponse> getMessageCount();

    /** The signed-in user's info. */
    @GET("api/app/userInfo")
    Observable<BaseResponse<UserInfoBean>> getUserInfo();
}
