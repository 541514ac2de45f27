/*
 * View contract for the course classification screen; in the shown callback all three show methods
 * are called together, once, from the first successful classification response.
 */
package com.nj.baijiayun.module_main.contract;

import com.nj.baijiayun.module_common.mvp.BaseView;
import com.nj.baijiayun.module_main.bean.CourseTypeBean;
import com.nj.baijiayun.module_public.bean.PublicAttrClassifyBean;
import com.nj.baijiayun.module_public.bean.PublicClassifyBean;

import java.util.List;

public interface CourseClassifyView extends BaseView {
    void showClassify(List<PublicClassifyBean> typeBeans);
    void showAttrClassify(List<PublicAttrClassifyBean> typeBeans);
    void showCourseTypes(List<CourseTypeBean> courseTypeBeans);
}
