package com.nj.baijiayun.module_download.api;

import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_download.bean.CourseValidBean;

import i.a.r;

import java.util.List;

import n.c.e_2;

/**
 * Declares the request that lists the user's downloaded courses; the ids go out as one query
 * value.
 */
public interface DownloadApi {

    @e_2("api/app/myDownload")
    r<BaseResponse<List<CourseValidBean>>> fetchMyDownloads(@n.c.r("course_basis_id") String batchIds);
}
