/*
 * Response whose data is a BaseListBean of AssembleJoinBean groups, bound as a concrete class for
 * Gson.
 */
package com.nj.baijiayun.module_course.bean.response;

import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_course.bean.wx.AssembleJoinBean;
import com.nj.baijiayun.module_public.bean.BaseListBean;

public class AssembleJoinInfoResponse extends BaseResponse<BaseListBean<AssembleJoinBean>> {
}
