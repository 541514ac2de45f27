package com.nj.baijiayun.module_public.supervision;

import com.nj.baijiayun.module_public.bean.UserInfoBean;
import com.nj.baijiayun.module_public.p_set.bean.response.SupervisionListRes;

import i.a.r;

import n.c.e_2;
import n.c.m_2;

/**
 * Endpoints return reactive streams; nothing is sent until a caller subscribes.
 */
public interface SupervisionApi {

    @e_2("api/app/parentalSupervision")
    r<SupervisionListRes> getSupervisionList();

    //填写实名认证信息
    @m_2("api/app/setAuthInfo")
    r<com.nj.baijiayun.module_common.base.BaseResponse<UserInfoBean>> setAuthInfo(@n.c.r("auth_name") String auth_name, @n.c.r("auth_num") String auth_num);
}
