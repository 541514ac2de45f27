/*
 * Types the library-detail reply as the shared response wrapper carrying a LibraryDetailBean.
 */
package com.nj.baijiayun.module_public.bean.response;

import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_public.bean.LibraryDetailBean;

public class LibraryDetailResponse extends BaseResponse<LibraryDetailBean> {
}
