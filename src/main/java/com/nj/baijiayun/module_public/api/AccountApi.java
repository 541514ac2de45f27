package com.nj.baijiayun.module_public.api;

import com.nj.baijiayun.module_public.helper.videoplay.response.PlayTokenResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The back-end's account requests (the part the course play path uses).
 */
public interface AccountApi {
    /** The room tokens to play a course's lesson (chapterId "" for the course's own room). */
    @GET("api/app/play/token")
    Observable<PlayTokenResponse> getPlayToken(@Query("chapter_id") String chapterId, @Query("course_id") String courseId);
}
