package com.nj.baijiayun.module_course;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.backend.BackendServer;
import com.nj.baijiayun.basic.utils.AppUtils;
import com.nj.baijiayun.lib_http.client.HttpClientManager;
import com.nj.baijiayun.module_course.ui.wx.courseDetail.CourseDetailModelFactory;
import com.nj.baijiayun.module_course.ui.wx.courseDetail.CourseDetailPresenterFactory;
import com.nj.baijiayun.module_course.ui.wx.courseDetail.WxCourseDetailActivity;
import com.nj.baijiayun.module_course.ui.wx.mylearnddetail.CourseIdFactory;
import com.nj.baijiayun.module_course.ui.wx.mylearnddetail.CourseTypeFactory;
import com.nj.baijiayun.module_course.ui.wx.mylearnddetail.MyLearnedCourseDetailActivity;
import com.nj.baijiayun.module_course.ui.wx.mylearnddetail.MyLearnedCourseDetailActivityMembersInjector;
import com.nj.baijiayun.module_course.ui.wx.mylearnddetail.MyLearnedCourseDetailPresenterFactory;
import com.nj.baijiayun.module_public.manager.ActivityTracker;
import com.nj.baijiayun.module_public.provider.DebugLogProvider;
import com.nj.baijiayun.rn_interface.services.ReactNativeManager;
import com.nj.baijiyun.rnroot.service.RnRootPackage;

import javax.inject.Provider;

import dagger.android.AndroidInjector;
import dagger.android.HasAndroidInjector;

/**
 * The application of this area's tests, in place of the app's own (whose component is written
 * elsewhere): starts the back-end replacement, the HTTP client and the router, and injects the two
 * course screens with this area's factories as the app's component does.
 */
public class CourseTestApp extends Application implements HasAndroidInjector {
    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
        BackendServer.start();
        HttpClientManager.getInstance().setDefaultProvider(new DebugLogProvider(false));
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        ReactNativeManager.register(new RnRootPackage());
        ReactNativeManager.getInstance().init(this, "BaijiayunApp");
        com.nj.baijiayun.module_public.PublicTestApp.restartRouter(this);
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return instance -> {
            if (instance instanceof WxCourseDetailActivity) {
                WxCourseDetailActivity a = (WxCourseDetailActivity) instance;
                Provider<Integer> id = () -> CourseDetailModule.provideCourseId(a);
                Provider<Integer> type = () -> CourseDetailModule.provideCourseType(a);
                a.setPresenters(
                        CourseDetailModelFactory.newInstance(CourseDetailModule::provideCourseApi, CourseDetailModule::provideAccountApi, id, type),
                        CourseDetailPresenterFactory.newInstance(CourseDetailModule::provideCourseApi, CourseDetailModule::provideAccountApi, id));
            } else if (instance instanceof MyLearnedCourseDetailActivity) {
                MyLearnedCourseDetailActivity a = (MyLearnedCourseDetailActivity) instance;
                Provider<Integer> id = CourseIdFactory.create(() -> a);
                Provider<Integer> type = CourseTypeFactory.create(() -> a);
                new MyLearnedCourseDetailActivityMembersInjector(id, type).injectMembers(a);
                a.setPresenter(MyLearnedCourseDetailPresenterFactory.newInstance(id, type, CourseDetailModule::provideCourseApi));
            }
        };
    }
}
