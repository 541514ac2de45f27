package com.nj.baijiayun.module_main.bean.res;

import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_main.bean.CourseClassifyWrapperBean;

/**
 * The course classification answer.
 */
public class CourseClassifyResponse extends BaseResponse<CourseClassifyWrapperBean> {
}
