/*
 * Holds the home screen's bottom tabs and acts on them. It keeps the shared tab list, derives
 * title and icon arrays from it, builds one fragment per tab, and sends a navigation request
 * either to an existing tab or to a standalone page. initTabs starts the remote tab request, whose
 * result HomeTabSubscriber stores. Fragments carry their url, title and lazy flag in a Bundle, and
 * the getters at the end read those keys back.
 */
package com.nj.baijiayun.module_main.home;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.basic.manager.ActivityStackManager;
import com.nj.baijiayun.basic.utils.LiveDataBus;
import com.nj.baijiayun.lib_http.client.HttpClientManager;
import com.nj.baijiayun.module_common.base.RouteTarget;
import com.nj.baijiayun.module_common.util.FragmentHelper;
import com.nj.baijiayun.module_common.util.RxTransformers;
import com.nj.baijiayun.module_main.MainActivity;
import com.nj.baijiayun.module_main.R;
import com.nj.baijiayun.module_main.api.HomeTabService;
import com.nj.baijiayun.module_main.bean.HomeBottomTabBean;
import com.nj.baijiayun.module_main.fragment.web.H5Fragment;
import com.nj.baijiayun.module_main.fragment.web.WebFragment;
import com.nj.baijiayun.module_public.config.CourseLiveHelper;
import com.nj.baijiayun.module_public.helper.FastClickHelper;
import com.nj.baijiayun.module_public.temple.TempleFragment;
import com.nj.baijiayun.rn_interface.services.ReactNativeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MainDataLoader {
    private static final String[] routeKeys = new String[]{
            CourseLiveHelper.getTabRoutePath(),
            CourseLiveHelper.getH5TabPath()
    };
    /**
     * Routes listed here get an H5Fragment rather than a WebFragment in createTabFragments; only
     * the H5 tab path is listed.
     */
    private static final String[] tabOnlyRoutes = new String[]{
            CourseLiveHelper.getH5TabPath()
    };

    /**
     * createTabFragments looks up in-app routers here, except Index, Person and Course, which go
     * to React Native instead.
     */
    public static final Map<String, Class<? extends RouteTarget>> routeMap = new TabRouteMap();
    /**
     * Null until first read or set; setBottomTabs may store null, and getBottomTabs then swaps in
     * an empty list.
     */
    private static List<HomeBottomTabBean> bottomTabs;

    public static List<HomeBottomTabBean> getBottomTabs() {
        if (bottomTabs == null) {
            bottomTabs = new ArrayList<>();
        }
        return bottomTabs;
    }

    /**
     * Exact, case-sensitive match. With tabs Index and Course, "Course" returns true and "course"
     * returns false.
     */
    public static boolean hasTabRouter(String router) {
        List<HomeBottomTabBean> tabs = getBottomTabs();
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getRouter().equals(router)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each of the array builders returns one entry per tab, in list order, so index i in every
     * array belongs to the same tab.
     */
    public static String[] getSelectIcons(List<HomeBottomTabBean> tabs) {
        String[] selectIconResIds = new String[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
            selectIconResIds[i] = tabs.get(i).getSelectIcon();
        }
        return selectIconResIds;
    }

    public static String[] getTitles(List<HomeBottomTabBean> tabs) {
        String[] selectIconResIds = new String[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
            selectIconResIds[i] = tabs.get(i).getTitle();
        }
        return selectIconResIds;
    }

    /**
     * The result is the launcher icon repeated once per tab, whatever the tab.
     */
    @Deprecated
    public static int[] getTabIconResIds(List<HomeBottomTabBean> tabs) {
        int[] selectIconResIds = new int[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
            selectIconResIds[i] = R.mipmap.ic_launcher;
        }
        return selectIconResIds;
    }

    public static String[] getUnSelectIcons(List<HomeBottomTabBean> tabs) {
        String[] selectIconResIds = new String[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
            selectIconResIds[i] = tabs.get(i).getUnSelectIcon();
        }
        return selectIconResIds;
    }

    public static void setBottomTabs(List<HomeBottomTabBean> bottomTabs) {
        MainDataLoader.bottomTabs = bottomTabs;
    }

    /**
     * Treats the router as a possible existing tab and passes no recommendation id and an empty
     * title.
     */
    public static void openTab(String router) {
        openTabWithFlags(router, 0, true);
    }

    public static H5Fragment newH5Fragment(String h5Path, String title, boolean lazy) {
        return createFragment(H5Fragment.class, h5Path, title, lazy);
    }

    private static boolean isTabOnlyRoute(String router) {
        for (String temp : tabOnlyRoutes) {
            if (temp.equals(router)) {
                return true;
            }
        }
        return false;
    }


    public static void openTabWithFlags(String router, int recommendId, boolean exist) {
        openTabWithTitle(router, recommendId, exist, "");
    }

    /**
     * A null router is ignored, and an http link opens as a page. A router that is in the tab
     * list, when exist is true, switches tabs. Anything else opens a standalone page.
     */
    public static void openTabWithTitle(String router, int recommendId, boolean exist, String title) {
        if (router == null) {
            return;
        }
        if (router.startsWith("http")) {
            FastClickHelper.open(router);
            return;
        }

        // If the current activity is not MainActivity, the home route opens first. The router is
        // then posted on main_tab_switch_exist_tab so the main screen can select that tab.
        if (exist && hasTabRouter(router)) {
            Activity ac = ActivityStackManager.getInstance().getCurrentActivity();
            if (!(ac instanceof MainActivity)) {
                Postcard p = ARouter.getInstance().build("/main/home");
                p.navigation();
            }
            LiveDataBus.get().with("main_tab_switch_exist_tab").postValue(router);
        } else {
            switch (router) {
                case "Course":
                    Postcard p = ARouter.getInstance().build("/main/select_course");
                    // A recommendId of 0 means none, and the title is sent only together with a
                    // non-zero id.
                    if (recommendId != 0) {
                        p.withInt("recommendId", recommendId);
                        p.withString("title", title);
                    }
                    p.navigation();
                    break;
                case "StudyCalendar":
                    Postcard p2 = ARouter.getInstance().build("/course/learn_calendar");
                    p2.withBoolean("isFromMain", true);
                    p2.navigation();
                    break;
                case "Group":
                    ARouter.getInstance().build("/assemble/assemble_list").navigation();
                    break;
                default:
                    // Other routers map to a path through CourseLiveHelper. With recommendId 12
                    // the path gets "?recommend=12" appended; with 0 it is left as is.
                    String targetRouter = CourseLiveHelper.getRouterPath(router);
                    if (recommendId != 0) {
                        targetRouter = targetRouter + "?recommend=" + recommendId;
                    }
                    FastClickHelper.open(targetRouter);
            }
        }

    }

    /**
     * The result has one fragment per tab, in the same order as tabs. Each is built from one of
     * three sources: an in-app router, a web URL link, or an H5 path.
     */
    public static List<Fragment> createTabFragments(List<HomeBottomTabBean> tabs) {
        List<Fragment> fragments = new ArrayList<>(tabs.size());
        for (int i = 0; i < tabs.size(); i++) {
            HomeBottomTabBean bean = tabs.get(i);
            Fragment f;
            if (bean.isAppInnerRouter()) {
                Bundle bundle = new Bundle();
                bundle.putString("title", bean.getTitle());

                // These three routers become React Native components (Home, UserMain and
                // CourseList), each given a bundle holding only the tab title.
                if ("Index".equals(bean.getRouter())) {
                    f = ReactNativeManager.getInstance().getFragment("Home", bundle);
                } else if ("Person".equals(bean.getRouter())) {
                    f = ReactNativeManager.getInstance().getFragment("UserMain", bundle);
                } else if ("Course".equals(bean.getRouter())) {
                    f = ReactNativeManager.getInstance().getFragment("CourseList", bundle);
                } else {
                    // If the router has no entry in routeMap, requireNonNull throws, so every
                    // in-app router other than the three above must be listed there.
                    f = FragmentHelper.newInstance(bundle, Objects.requireNonNull(routeMap.get(bean.getRouter())));
                }
            } else if (bean.isWebUrlLink()) {
                f = newWebFragment(bean.getWebUrl(), bean.getTitle());
            } else {
                // An H5 path on the tab-only list becomes an H5Fragment; any other H5 path becomes
                // a WebFragment. Both are created lazy.
                if (isTabOnlyRoute(bean.getH5Path())) {
                    f = newH5Fragment(bean.getH5Path(), bean.getTitle(), true);
                } else {
                    f = newWebFragmentLazy(bean.getH5Path(), bean.getTitle(), true);
                }
            }
            fragments.add(f);
        }
        return fragments;
    }

    /**
     * The request runs asynchronously through the shared HTTP client, and the result is handled by
     * HomeTabSubscriber rather than returned.
     */
    public static void initTabs() {
        HttpClientManager.getInstance().getClient().create(HomeTabService.class)
                .getBottomTabs()
                .compose(RxTransformers.applySchedulers())
                .subscribe(new HomeTabSubscriber());
    }


    /**
     * Every fragment built here receives a bundle with the keys url, title and lazyLoad, which
     * getTitle2, getTitleOrDefault and isLazyLoad read back.
     */
    private static <T extends TempleFragment> T createFragment(Class<T> clazz, String url, String title, boolean lazy) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("lazyLoad", lazy);
        return FragmentHelper.newInstance(bundle, clazz);
    }

    /**
     * Unlike newWebFragmentLazy, this always sets lazyLoad to true.
     */
    public static WebFragment newWebFragment(String url, String title) {
        return createFragment(WebFragment.class, url, title, true);
    }

    public static WebFragment newWebFragmentLazy(String url, String title, boolean lazy) {
        return createFragment(WebFragment.class, url, title, lazy);
    }

    public static String getTitle2(Bundle bundle) {
        return bundle.getString("title");
    }

    /**
     * Returns def when the bundle is null or holds no title key.
     */
    public static String getTitleOrDefault(Bundle bundle,String def) {
        return null != bundle ? bundle.getString("title",def) : def;
    }

    /**
     * Returns false when the bundle holds no lazyLoad key.
     */
    public static boolean isLazyLoad(Bundle bundle) {
        return bundle.getBoolean("lazyLoad");
    }
}
