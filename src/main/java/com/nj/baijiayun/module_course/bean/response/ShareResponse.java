/*
 * Concrete BaseResponse carrying the course's share content.
 */
package com.nj.baijiayun.module_course.bean.response;

import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_course.bean.wx.ShareBean;

public class ShareResponse extends BaseResponse<ShareBean> {
}
