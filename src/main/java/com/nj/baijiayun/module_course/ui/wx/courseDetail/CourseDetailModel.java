/*
 * Holds the loaded course and its group-buy state, and turns screen actions into CourseApi
 * requests. Each request goes to submitRequest with a subscriber that receives this presenter.
 * beforeDetailLoad resets the group buy, and applyCourseInfo takes the id and type from a loaded
 * course. Once courseInfo is set, afterDetailLoad shows the content and starts the group-buy and
 * discount requests. A group buy is accepted only when the server returns one with a non-zero id,
 * and its join list is then requested. courseInfo must be loaded before collect(false), and
 * assembleInfo must be set before buy, because both read them without checking.
 */
package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import com.nj.baijiayun.module_common.base.ApiCallback;
import com.nj.baijiayun.module_common.mvp.BasePresenter;
import com.nj.baijiayun.module_course.api.CourseApi;
import com.nj.baijiayun.module_course.bean.response.AssembleInfoResponse;
import com.nj.baijiayun.module_course.bean.response.CourseDetailResponse;
import com.nj.baijiayun.module_course.bean.wx.AssembleCourseBean;
import com.nj.baijiayun.module_public.api.AccountApi;
import com.nj.baijiayun.module_public.bean.PublicCourseBean;
import com.nj.baijiayun.module_public.bean.PublicCourseDetailBean;

import io.reactivex.disposables.Disposable;

/**
 * Presenter of the course detail screen: loads the course, then its group buy and discounts, and
 * runs the screen's actions (collect, buy, sign up, share). Each request reports to its subscriber
 * of this package.
 */
public class CourseDetailModel extends BasePresenter<CourseDetailView2> {
    CourseApi courseApi;
    AccountApi publicApi;
    /**
     * Sent with every request; applyCourseInfo replaces it with the loaded course's id.
     */
    int courseId;
    int courseType;
    /**
     * Null until a detail load succeeds; the getters here and the activity treat null as not
     * loaded yet.
     */
    PublicCourseDetailBean courseInfo;
    /** The course's group buy; an empty one (id 0) when the course has none. */
    AssembleCourseBean assembleInfo;
    /** The course is sold as a group buy. */
    boolean isAssemble;
    boolean hasDistribution;

    public CourseDetailModel() {
    }

    public void loadCourseDetail() {
        submitRequest(courseApi.getCourseDetail(courseId), new CourseDetailSubscriber(this));
    }

    void beforeDetailLoad() {
        // A fresh empty bean, so a reload of a course that has no group buy keeps no old group
        // buy, and buy sends group id 0.
        assembleInfo = new AssembleCourseBean();
        isAssemble = false;
    }

    void afterDetailLoad() {
        // When the course did not load, the content view is not shown and no follow-up requests
        // are made.
        if (courseInfo == null) {
            return;
        }
        ((CourseDetailView2) view).showContentView();
        // Both follow-up requests use the courseId that was in place when the detail finished
        // loading.
        loadAssembleInfo();
        submitRequest(courseApi.getDiscount(courseId), new DiscountSubscriber(this));
    }

    static void applyCourseInfo(CourseDetailModel presenter, PublicCourseDetailBean info) {
        // Copies the type and id from the loaded course, so later requests use the server's id.
        presenter.courseType = info.getCourseType();
        presenter.courseId = info.getId();
    }

    private void loadAssembleInfo() {
        submitRequest(courseApi.getAssembleInfo(courseId), new ApiCallback<AssembleInfoResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Also handed to addDisposable, besides the base callback's handling of the
                // subscription.
                addDisposable(d);
            }

            @Override
            public void onSuccess(AssembleInfoResponse response) {
                // A missing group buy, one with id 0, or a response that arrives after the view is
                // gone leaves isAssemble false and assembleInfo empty.
                if (response.getData() == null || response.getData().getId() == 0 || view == null) {
                    return;
                }
                assembleInfo = response.getData();
                isAssemble = true;
                refreshAssemble();
                // Requested only after assembleInfo holds the new group buy, because the join list
                // is fetched by that group's id.
                submitRequest(courseApi.getAssembleJoinList(assembleInfo.getId()), new AssembleJoinSubscriber(CourseDetailModel.this));
            }
        });
    }

    void refreshAssemble() {
        // Does nothing until a group buy has been accepted, or once the view is detached.
        if (isAssemble && view != null) {
            ((CourseDetailView2) view).showAssemble(assembleInfo);
        }
    }

    /** Loads the whole page again (after a sign-up, say). */
    void refreshPage() {
        if (view != null) {
            loadCourseDetail();
        }
    }

    public void collect(boolean isCollect) {
        if (isCollect) {
            // Collecting uses the course id; uncollecting uses the collect id from the loaded
            // course, so courseInfo must be set on that path.
            submitRequest(courseApi.collect(courseId), new CollectSubscriber(this, true));
        } else {
            submitRequest(courseApi.unCollect(courseInfo.getCollectId()), new CollectSubscriber(this, false));
        }
    }

    /** Buys the course alone (payType 1) or in its group buy (payType 2). */
    public void buy(int payType) {
        ((CourseDetailView2) view).showLoadV();
        // With no group buy, assembleInfo is the empty bean from beforeDetailLoad, so its id (0)
        // is sent.
        submitRequest(courseApi.buy(courseId, assembleInfo.getId(), payType), new BuySubscriber(this, payType));
    }

    /** Signs up for a free course; the page is loaded again when it is done. */
    public void signUp() {
        ((CourseDetailView2) view).showLoadV();
        // Signing up is answered by RefreshSubscriber, which receives this presenter.
        submitRequest(courseApi.signUp(courseId), new RefreshSubscriber(this));
    }

    public void share(int shareType) {
        submitRequest(courseApi.getShareInfo(courseId, shareType), new ShareSubscriber(this, shareType));
    }

    /** A tab whose page still has to be loaded (the course itself failed to load) reloads it. */
    boolean shouldReload(int position) {
        // Depends only on whether the course has loaded: true for every tab while courseInfo is
        // null.
        return courseInfo == null;
    }

    public int getStudyProgress() {
        // 0 before the course has loaded.
        return courseInfo == null ? 0 : courseInfo.getStudyProgress();
    }

    public PublicCourseBean getCourseBean() {
        return courseInfo;
    }

    public boolean isBuy() {
        // False until the course has loaded.
        return courseInfo != null && courseInfo.isBuy();
    }
}
