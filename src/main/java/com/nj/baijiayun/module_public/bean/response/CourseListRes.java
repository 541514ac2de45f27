package com.nj.baijiayun.module_public.bean.response;

import com.nj.baijiayun.module_common.base.BaseListResponse;
import com.nj.baijiayun.module_public.bean.PublicCourseBean;

/**
 * A page of courses.
 */
public class CourseListRes extends BaseListResponse<PublicCourseBean> {
}
