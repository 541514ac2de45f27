/*
 * Types the app-config reply as the shared response wrapper, with an AppConfigBean as its data.
 */
package com.nj.baijiayun.module_public.bean.response;

import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_public.bean.AppConfigBean;

public class AppConfigResponse extends BaseResponse<AppConfigBean> {
}
