/*
 * Response type whose BaseResponse2 payload is typed as SupervisionBean.
 */
package com.nj.baijiayun.module_public.p_set.bean.response;

import com.nj.baijiayun.module_common.base.BaseResponse2;
import com.nj.baijiayun.module_public.p_set.bean.SupervisionBean;

public class SupervisionListRes extends BaseResponse2<SupervisionBean> {
}
