package com.nj.baijiayun.module_main.bean.res;

import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_main.bean.wx.UserCenterBean;

/**
 * The user centre answer.
 */
public class UserCenterResponse extends BaseResponse<UserCenterBean> {
}
