/*
 * Carries out actions requested by the React Native side and turns JSON strings and flags into
 * native navigation, dialogs, device details and cache work. JSON payloads are parsed with the
 * shared Gson into beans and then passed to MainDataLoader, ARouter or RouterHelper. Some work is
 * finished by helper classes. CacheClearObserver reports cache clearing, ToggleProtectEyesConsumer
 * applies the protect-eyes setting and UpdateCheckCallback handles update checks. The cache size
 * is pushed as a "CACHE_SIZE" event and is not returned. Calls that need an activity use the
 * tracked top activity at the moment of the call.
 */
package com.nj.baijiayun.module_main.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.basic.utils.AppContext;
import com.nj.baijiayun.basic.utils.CacheUtils;
import com.nj.baijiayun.basic.utils.DeviceUtils;
import com.nj.baijiayun.basic.utils.LiveDataBus;
import com.nj.baijiayun.module_common.util.GsonHolder;
import com.nj.baijiayun.module_main.bean.NavBean;
import com.nj.baijiayun.module_main.bean.NewBannerBean;
import com.nj.baijiayun.module_main.bean.wx.ChannelInfoBean;
import com.nj.baijiayun.module_main.home.MainDataLoader;
import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.config.CourseTypes;
import com.nj.baijiayun.module_public.helper.RouterHelper;
import com.nj.baijiayun.module_public.helper.RouterParams;
import com.nj.baijiayun.module_public.helper.config.ConfigManager;
import com.nj.baijiayun.module_public.helper.update.UpdateHelper;
import com.nj.baijiayun.module_public.holder.PublicCourseHolder;
import com.nj.baijiayun.module_public.manager.ActivityTracker;
import com.nj.baijiayun.rn_interface.services.IActionService;
import com.nj.baijiayun.rn_interface.services.ReactNativeManager;
import com.umeng.message.PushAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ActionServiceImpl implements IActionService {

    @Override
    public void fetchCourse(String data) {
        ChannelInfoBean bean = GsonHolder.getGson().fromJson(data, ChannelInfoBean.class);
        // The channel page is resolved before the branch, but only the tab branch uses it.
        String channelType = resolveChannelPage(bean);

        // Public open courses go to the select-course page with type, recommend id and title as
        // extras. Every other channel opens a main tab, whose name may be null when
        // resolveChannelPage matches no type.
        if (bean.isPublicOpenCourse()) {// 公开课
            Postcard postcard = ARouter.getInstance().build("/main/select_course");
            postcard.withInt("courseType", bean.getCourseType());
            postcard.withInt("recommendId", bean.getRecommendId());
            postcard.withString("title", bean.getTitle());
            postcard.navigation();
        } else {
            // The third argument is the negation of isRecommend.
            MainDataLoader.openTabWithTitle(channelType, bean.getRecommendId(), !bean.isRecommend(), bean.getTitle());
        }
    }

    @Override
    public void homeRefresh(String action) {
        // Through LiveData postValue, the action reaches observers on the main thread. If several
        // are posted before it runs, only the last one is delivered.
        LiveDataBus.get().with("main_tab_switch").postValue(action);
    }

    /**
     * The checks run in a fixed order and the first match wins. A bean that is both book and
     * course type gives "BookList", and a public open course maps to "Course". The method returns
     * null when nothing matches.
     */
    private static String resolveChannelPage(ChannelInfoBean bean) {
        if (bean.isBookType()) {
            return "BookList";
        } else if (bean.isCourseType() || bean.isPublicOpenCourse()) {
            return "Course";
        } else if (bean.isNewsType()) {
            return "News";
        } else if (bean.isTeacherType()) {
            return "ShowTeachers";
        }
        return null;
    }

    @Override
    public String getDeviceId() {
        return DeviceUtils.getDeviceId(AppContext.get());
    }

    @Override
    public String getChannel() {
        return DeviceUtils.getChannel(AppContext.get());
    }

    @Override
    public String getPushDeviceId() {
        return PushAgent.getInstance(BaseApp.getInstance()).getRegistrationId();
    }

    @Override
    public void toggleSplashLoadingDialog(String msg, boolean visible) {
        if (visible) {
            // LoadingDialogHelper holds at most one dialog, so showing again replaces the current
            // one.
            LoadingDialogHelper.showLoadingDialog(msg);
        } else {
            LoadingDialogHelper.dismissLoadingDialog();
        }
    }

    @Override
    public void goHome() {
        RouterHelper.goHome();
    }

    @Override
    public void openCourseDetail(int courseId) {
        // The course opens on whichever activity is on top when this runs, with the public course
        // type from CourseTypes.
        PublicCourseHolder.playPublicOpenCourse(ActivityTracker.getInstance().getTopActivity(),courseId, CourseTypes.getPublicCourseType());
    }

    @Override
    public void openRouter(String json) {
        NavBean navBean = GsonHolder.getGson().fromJson(json, NavBean.class);
        // Only the router field of the parsed NavBean is used.
        MainDataLoader.openTab(navBean.getRouter());
    }

    @Override
    public void routerAction(String json) {
        // Only the banner's link content and link type are copied, and RouterHelper picks the
        // destination from them.
        NewBannerBean bannerBean = GsonHolder.getGson().fromJson(json, NewBannerBean.class);
        RouterParams routerParams = new RouterParams();
        routerParams.setLinkContent(bannerBean.getLinkContent());
        routerParams.setLinkType(bannerBean.getLinkType());
        RouterHelper.navigate(routerParams);
    }

    @Override
    public void onHomePersonServerClick() {
        try {
            // The customer-service link of the common setting (a web page or a phone number); with
            // none loaded yet, or nothing to open it, nothing opens.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ConfigManager.getInstance().getCustomerServiceLink()));
            // This flag is needed because the activity is started from the application context and
            // not from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getVersionName() {
        try {
            return UpdateHelper.getVersionName(AppContext.get());
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package record gives an empty version string instead of an exception.
            return "";
        }
    }

    @Override
    public String getAppName() {
        Context context = AppContext.get();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    @Override
    public void toggleProtectedEyes(boolean isOpen) {
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        // Subscribing on the main thread makes the consumer touch the activity on the UI thread.
        // The activity is captured before scheduling.
        Observable.just(isOpen)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new ToggleProtectEyesConsumer(this, activity));
    }

    @Override
    public void checkRnUpdate() {
        UpdateHelper.check(new UpdateCheckCallback(this));
    }

    @Override
    public void getCacheSize() {
        try {
            String cacheSize = CacheUtils.getTotalCacheSize(AppContext.get());
            // The size is delivered as an event. If reading it fails, the trace is printed and no
            // event is sent.
            ReactNativeManager.getInstance().sendEvent("CACHE_SIZE", cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearCache() {
        // The clear runs on an io thread and emits the emitter itself once as a signal, without
        // completing. If clearAllCache throws, create routes the error to the observer's empty
        // onError, so no toast appears.
        Observable.create(emitter -> {
            CacheUtils.clearAllCache(AppContext.get());
            emitter.onNext(emitter);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CacheClearObserver(this));
    }

    @Override
    public void openAppMarket() {
        try {
            // The market link is built from the app's own package name. When no market app can
            // handle it, the start throws, the catch shows a toast and the trace is printed.
            Uri uri = Uri.parse("market://details?id=" + AppContext.get().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(AppContext.get(), "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void init(Context context) {
    }
}
