/*
 * Typed list response whose data holds ShareTemplateBean items, through BaseListResponse.
 */
package com.nj.baijiayun.module_public.bean.response;

import com.nj.baijiayun.module_common.base.BaseListResponse;
import com.nj.baijiayun.module_public.bean.ShareTemplateBean;

public class ShareTemplateResponse extends BaseListResponse<ShareTemplateBean> {
}
