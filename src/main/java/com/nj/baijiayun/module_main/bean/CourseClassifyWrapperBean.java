/*
 * Carries the data of CourseClassifyResponse: attribute classes, app course types as
 * CourseTypeBean, and categories. Each getter returns its field itself without copying, and a
 * field left unset is null.
 */
package com.nj.baijiayun.module_main.bean;

import com.nj.baijiayun.module_public.bean.PublicAttrClassifyBean;
import com.nj.baijiayun.module_public.bean.PublicClassifyBean;

import java.util.List;

/**
 * The course classification: attribute classes, course types and categories.
 */
public class CourseClassifyWrapperBean {
    private List<PublicAttrClassifyBean> attrClassify;
    private List<CourseTypeBean> appCourseType;
    private List<PublicClassifyBean> classify;

    public List<PublicAttrClassifyBean> getAttrClassify() {
        return attrClassify;
    }

    public List<CourseTypeBean> getAppCourseType() {
        return appCourseType;
    }

    public List<PublicClassifyBean> getClassify() {
        return classify;
    }
}
