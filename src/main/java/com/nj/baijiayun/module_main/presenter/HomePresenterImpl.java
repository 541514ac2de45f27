/*
 * Home screen presenter. refresh fires three independent requests (banners, nav entries, page
 * sections), each handled by its own callback class that reads the view and loadingShown from this
 * instance. loadData fetches the unread message count only for a logged-in user and shows zero
 * otherwise. buildHomeList flattens the raw sections into one list for the view, where each
 * non-empty channel adds its ChannelInfoBean header and then its items, capped by channel type.
 * Items arrive as loosely typed objects and are re-parsed into typed beans through a Gson JSON
 * round trip with a channel-specific TypeToken.
 */
package com.nj.baijiayun.module_main.presenter;

import com.google.gson.reflect.TypeToken;
import com.nj.baijiayun.module_common.util.GsonHolder;
import com.nj.baijiayun.module_main.model.HomeModel;
import com.nj.baijiayun.module_main.bean.PublicOpenCourseBean;
import com.nj.baijiayun.module_main.bean.PublicOpenListWrapperBean;
import com.nj.baijiayun.module_main.bean.wx.ChannelInfoBean;
import com.nj.baijiayun.module_main.bean.wx.HomeDataWrapperBean;
import com.nj.baijiayun.module_main.contract.HomePresenter;
import com.nj.baijiayun.module_public.api.AccountApi;
import com.nj.baijiayun.module_public.helper.UserSession;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class HomePresenterImpl extends HomePresenter {

    @Inject
    HomeModel homeModel;

    @Inject
    AccountApi userModel;


    @Inject
    HomePresenterImpl() {
    }

    /**
     * Records whether the latest refresh showed a full loading view; HomeBannerCallback uses it to
     * choose between showing an error page and only toasting.
     */
    boolean loadingShown = false;

    public void loadBanners() {
        submitRequest(homeModel.getBanners(), new HomeBannerCallback(this));
    }


    public void loadHomePage() {
        submitRequest(homeModel.getHomePage(), new HomePageCallback(this));
    }

    public void loadNavs() {
        submitRequest(homeModel.getNavs(),new NavCallback(this));
    }

    @Override
    public void loadData() {
        // Logged-out users get a zero count without any network call.
        if (!UserSession.getInstance().isLogin()) {
            view.showUnreadCount(0);
            return;
        }
        submitRequest(userModel.getMessageCount(),new MessageCallback(this));
    }

    @Override
    public void refresh(boolean shouldShowLoading) {
        // Stored before the requests start, so every callback of this refresh sees the matching
        // value.
        loadingShown = shouldShowLoading;
        if (shouldShowLoading) {
            view.showLoadView();
        }
        // The three requests are submitted back to back and may finish in any order; the banner
        // and page callbacks each call showContentView on success.
        loadBanners();
        loadNavs();
        loadHomePage();
    }

    /**
     * Expects a non-null list whose wrappers all carry channel info. Example: sections [course
     * with 8 items, teacher with 5, news with 0] yield a course header plus 6 items, then a
     * teacher header plus 4 items, and nothing for news.
     */
    List<Object> buildHomeList(List<HomeDataWrapperBean> list) {
        List<Object> newList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ChannelInfoBean channelInfoBean = list.get(i).getChannelInfo();
            // Open-course channels become a header plus one PublicOpenListWrapperBean holding at
            // most three items, so the view gets them as a single list element.
            if (channelInfoBean.isPublicOpenCourse()) {
                List<PublicOpenCourseBean> items = GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(list.get(i).getList()), new PublicOpenCourseTypeToken(this).getType());
                if (items != null && items.size() > 0) {
                    newList.add(channelInfoBean);
                    if (items.size() > 3) {
                        items = items.subList(0, 3);
                    }
                    newList.add(new PublicOpenListWrapperBean(items));
                }
            } else {
                // Gson builds elements of the type the token names, whatever element type
                // parseList declares, which is why the result is held in a raw List.
                List list1 = parseList(list.get(i).getList(), getTypeToken(channelInfoBean).getType());
                // Book and course channels keep up to six items; every other type keeps up to
                // four.
                if (channelInfoBean.isBookType() || channelInfoBean.isCourseType()) {
                    if (list1.size() > 6) {
                        list1 = list1.subList(0, 6);
                    }
                } else {
                    if (list1.size() > 4) {
                        list1 = list1.subList(0, 4);
                    }
                }
                // A channel with no items adds no header either.
                if (list1.size() > 0) {
                    newList.add(channelInfoBean);
                    newList.addAll(list1);
                }
            }
        }
        return newList;
    }

    /**
     * Checks run in this order, so a channel flagged as several types gets the first match;
     * unmatched channels fall back to a plain object list.
     */
    private TypeToken getTypeToken(ChannelInfoBean channelInfoBean) {
        TypeToken typeToken;
        if (channelInfoBean.isCourseType()) {
            typeToken = new PublicCourseTypeToken(this);
        } else if (channelInfoBean.isTeacherType()) {
            typeToken = new PublicTeacherTypeToken(this);
        } else if (channelInfoBean.isNewsType()) {
            typeToken = new NewsTypeToken(this);
        } else if (channelInfoBean.isBookType()) {
            typeToken = new BookTypeToken(this);
        } else if (channelInfoBean.isPublicOpenCourse()) {
            typeToken = new PublicOpenListTypeToken(this);
        } else {
            typeToken = new ObjectListTypeToken(this);
        }
        return typeToken;
    }

    /**
     * Serializes the already-parsed generic objects back to JSON and reads them again with the
     * given type to get typed beans.
     */
    private List<Map<String, String>> parseList(List<Object> objects, Type type) {
        return GsonHolder.getGson().fromJson(GsonHolder.getGson().toJson(objects), type);
    }

}
