/*
 * Adapts a PublicCourseDetailBean to VideoPlayInfo by reading the title, valid end time, course
 * type and id from the wrapped bean on every call. The numeric id is turned into a string. No
 * cover URL is offered, so getCoverUrl returns null.
 */
package com.nj.baijiayun.module_course.helper;

import com.nj.baijiayun.module_public.bean.PublicCourseDetailBean;
import com.nj.baijiayun.module_public.helper.videoplay.VideoPlayInfo;

final class CoursePlayInfo implements VideoPlayInfo {
    final PublicCourseDetailBean detail;

    CoursePlayInfo(PublicCourseDetailBean detail) {
        this.detail = detail;
    }

    @Override
    public String getTitle() {
        return detail.getTitle();
    }

    @Override
    public int getValidEndTime() {
        return detail.getValidEndTime();
    }

    @Override
    public int getCourseType() {
        return detail.getCourseType();
    }

    @Override
    public String getCourseIdString() {
        return String.valueOf(detail.getId());
    }

    @Override
    public String getCoverUrl() {
        return null;
    }
}
