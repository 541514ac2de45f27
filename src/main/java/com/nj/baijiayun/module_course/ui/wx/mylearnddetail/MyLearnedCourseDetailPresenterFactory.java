/*
 * Dagger factory for the learned-course presenter. get() goes through newInstance, which builds
 * the presenter with its no-argument constructor and then sets courseId, courseType and repository
 * from the providers. Nothing is cached, so every get() yields a separate presenter and asks each
 * provider again.
 */
package com.nj.baijiayun.module_course.ui.wx.mylearnddetail;

import com.nj.baijiayun.module_course.api.CourseApi;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new learned-course presenter on every get() and fills its injected fields.
 */
public final class MyLearnedCourseDetailPresenterFactory implements Factory<MyLearnedCourseDetailPresenter> {
    private final Provider<Integer> courseIdProvider;
    private final Provider<Integer> courseTypeProvider;
    private final Provider<CourseApi> repositoryProvider;

    public MyLearnedCourseDetailPresenterFactory(Provider<Integer> courseIdProvider, Provider<Integer> courseTypeProvider,
                                                 Provider<CourseApi> repositoryProvider) {
        this.courseIdProvider = courseIdProvider;
        this.courseTypeProvider = courseTypeProvider;
        this.repositoryProvider = repositoryProvider;
    }

    public static MyLearnedCourseDetailPresenter newInstance(Provider<Integer> courseIdProvider,
                                                             Provider<Integer> courseTypeProvider,
                                                             Provider<CourseApi> repositoryProvider) {
        // The fields are assigned only after construction, so the presenter's constructor must not
        // read courseId, courseType or repository; they still hold their defaults at that point.
        MyLearnedCourseDetailPresenter instance = new MyLearnedCourseDetailPresenter();
        instance.courseId = courseIdProvider.get();
        instance.courseType = courseTypeProvider.get();
        instance.repository = repositoryProvider.get();
        return instance;
    }

    @Override
    public MyLearnedCourseDetailPresenter get() {
        return newInstance(courseIdProvider, courseTypeProvider, repositoryProvider);
    }
}
