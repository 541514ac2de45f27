package com.nj.baijiayun.module_main.bean.res;

import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_main.bean.wx.HomeDataWrapperBean;

import java.util.List;

/**
 * The home page channels answer.
 */
public class HomePageResponse extends BaseResponse<List<HomeDataWrapperBean>> {
}
