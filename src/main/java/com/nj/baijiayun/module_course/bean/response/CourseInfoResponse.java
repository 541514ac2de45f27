/*
 * Concrete BaseResponse whose data is the course's QR picture bean.
 */
package com.nj.baijiayun.module_course.bean.response;

import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_course.bean.wx.CourseQrBean;

public class CourseInfoResponse extends BaseResponse<CourseQrBean> {
}
