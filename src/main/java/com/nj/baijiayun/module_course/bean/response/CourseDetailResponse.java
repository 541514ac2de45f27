/*
 * Concrete BaseResponse whose data is a CourseDetailWrapperBean.
 */
package com.nj.baijiayun.module_course.bean.response;

import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_course.bean.CourseDetailWrapperBean;

public class CourseDetailResponse extends BaseResponse<CourseDetailWrapperBean> {
}
