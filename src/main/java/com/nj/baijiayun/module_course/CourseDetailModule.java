/*
 * Static providers for the course detail screen. The course id and type both come from the
 * activity's readIntExtra, using different keys. Each API provider asks the shared HTTP client to
 * create a new Retrofit service object, which then uses whatever the shared client is configured
 * with.
 */
package com.nj.baijiayun.module_course;

import com.nj.baijiayun.lib_http.client.HttpClientManager;
import com.nj.baijiayun.module_course.api.CourseApi;
import com.nj.baijiayun.module_course.ui.wx.courseDetail.WxCourseDetailActivity;
import com.nj.baijiayun.module_public.api.AccountApi;

/**
 * Bindings of the course detail screen: the course id and type of its intent (an int extra, or
 * text from a route URI) and the back-end services.
 */
public final class CourseDetailModule {
    private CourseDetailModule() {
    }

    public static int provideCourseId(WxCourseDetailActivity activity) {
        return WxCourseDetailActivity.readIntExtra(activity.getIntent(), "courseId");
    }

    public static int provideCourseType(WxCourseDetailActivity activity) {
        return WxCourseDetailActivity.readIntExtra(activity.getIntent(), "courseType");
    }

    public static CourseApi provideCourseApi() {
        // Creates a new service object on every call rather than caching one.
        return HttpClientManager.getInstance().getClient().create(CourseApi.class);
    }

    public static AccountApi provideAccountApi() {
        return HttpClientManager.getInstance().getClient().create(AccountApi.class);
    }
}
