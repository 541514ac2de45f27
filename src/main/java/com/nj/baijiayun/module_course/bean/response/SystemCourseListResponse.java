/*
 * Concrete BaseResponse whose data is a list of PublicCourseBean courses.
 */
package com.nj.baijiayun.module_course.bean.response;

import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_public.bean.PublicCourseBean;

import java.util.List;

public class SystemCourseListResponse extends BaseResponse<List<PublicCourseBean>> {
}
