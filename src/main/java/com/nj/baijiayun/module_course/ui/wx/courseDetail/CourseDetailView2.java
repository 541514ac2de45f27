/*
 * Lists the callbacks through which CourseDetailModel pushes its results into the screen.
 * WxCourseDetailActivity implements this together with CourseDetailView, so one activity serves
 * both the detail presenter and the outline presenter.
 */
package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import com.nj.baijiayun.module_common.mvp.BaseView;
import com.nj.baijiayun.module_course.bean.wx.AssembleCourseBean;
import com.nj.baijiayun.module_course.bean.wx.DiscountBean;
import com.nj.baijiayun.module_course.bean.wx.DistributionBean;
import com.nj.baijiayun.module_course.bean.wx.ShareBean;
import com.nj.baijiayun.module_public.bean.PublicCourseDetailBean;

import java.util.List;

/**
 * The course detail screen as CourseDetailModel drives it: the course, its group buy, collect,
 * buy state, discounts and sharing.
 */
public interface CourseDetailView2 extends BaseView {
    /**
     * joinNum is the count of people shown beside the number of open groups; showGroup decides
     * whether the line is shown at all.
     */
    void setJoinInfo(List joinList, int joinNum, boolean showGroup);

    void collectStateChange(int courseId, boolean isCollect);

    void setReminder(boolean show, String text);

    /**
     * The activity applies this to both buy buttons, the single one and the group one.
     */
    void setSingleBuyEnable(boolean enable);

    void setTab(int courseType);

    void setInfo(List couponList, PublicCourseDetailBean info);

    void setShareProfit(DistributionBean distributionBean);

    void showDisCount(List<DiscountBean> discountList);

    void showShare(ShareBean shareBean, int shareType);

    /** Shows (or refreshes) the group-buy block of the course. */
    void showAssemble(AssembleCourseBean assembleInfo);
}
