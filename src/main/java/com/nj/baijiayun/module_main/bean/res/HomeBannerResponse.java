package com.nj.baijiayun.module_main.bean.res;

import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_main.bean.NewBannerBean;

import java.util.List;

/**
 * The home banners answer.
 */
public class HomeBannerResponse extends BaseResponse<List<NewBannerBean>> {
}
