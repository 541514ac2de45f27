/*
 * Concrete BaseResponse carrying the outline as an OutlineWrapBean.
 */
package com.nj.baijiayun.module_course.bean.response;

import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_course.bean.wx.OutlineWrapBean;

public class OutLineResponse extends BaseResponse<OutlineWrapBean> {
}
