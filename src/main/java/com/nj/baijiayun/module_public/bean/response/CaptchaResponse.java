/*
 * Typed response wrapper whose payload is a single CaptchaBean, through BaseResponse.
 */
package com.nj.baijiayun.module_public.bean.response;

import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_public.bean.CaptchaBean;

public class CaptchaResponse extends BaseResponse<CaptchaBean> {
}
