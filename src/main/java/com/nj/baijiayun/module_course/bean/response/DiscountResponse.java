/*
 * Response whose payload type is fixed to DiscountBean through BaseResponse2.
 */
package com.nj.baijiayun.module_course.bean.response;

import com.nj.baijiayun.module_common.base.BaseResponse2;
import com.nj.baijiayun.module_course.bean.wx.DiscountBean;

public class DiscountResponse extends BaseResponse2<DiscountBean> {
}
