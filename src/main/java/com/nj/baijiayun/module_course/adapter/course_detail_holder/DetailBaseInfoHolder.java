/*
 * Binds the header of a course detail page: cover, title, prices, favourite toggle, validity
 * notice, discount badge and extra fields for face-to-face courses. bindData first resets the
 * type-dependent views to hidden and then re-enables them by course type. Only after that does it
 * call updateSignUpAndLimitNumber, which reads those visibilities to build its separator.
 * setAssembleInfo can be called later to switch the header to group-buy mode, with a countdown
 * that is cancelled when the hosting lifecycle is destroyed. Taps on the favourite icon flip a
 * local flag and pass it to the registered CollectCallback.
 */
package com.nj.baijiayun.module_course.adapter.course_detail_holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.nj.baijiayun.basic.utils.DimenUtils;
import com.nj.baijiayun.basic.widget.countdown.AbstractCountDownManager;
import com.nj.baijiayun.imageloader.loader.ImageLoader;
import com.nj.baijiayun.module_common.utils.TimeFormatter;
import com.nj.baijiayun.module_course.R;
import com.nj.baijiayun.module_course.helper.CourseUtils;
import com.nj.baijiayun.module_course.bean.wx.AssembleCourseBean;
import com.nj.baijiayun.module_public.bean.PublicCourseDetailBean;
import com.nj.baijiayun.module_public.config.CourseTypes;
import com.nj.baijiayun.module_public.helper.FastClickHelper;
import com.nj.baijiayun.module_public.helper.DateRangeFormatter;
import com.nj.baijiayun.module_public.helper.ServerTimeHelper;
import com.nj.baijiayun.module_public.helper.ViewVisibilityHelper;
import com.nj.baijiayun.module_public.helper.PriceUtil;
import com.nj.baijiayun.module_public.manager.LifecycleManager;
import com.nj.baijiayun.module_public.widget.PriceTextView;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.BaseViewHolder;

import java.text.MessageFormat;

public class DetailBaseInfoHolder extends BaseViewHolder<PublicCourseDetailBean> {
    /**
     * Cover height keeps a 375:220 ratio to the screen width, using integer division, and is
     * computed once when the class loads. For example, 1080 px gives 1080 * 220 / 375 = 633.
     */
    public static int COVER_HEIGHT = DimenUtils.getScreenWidth() * 220 / 375;
    /**
     * 24 h × 60 min × 60 s × 1000 ms.
     */
    private final static int ONE_DAY_MILLIS = 86400000;
    /**
     * Created on the first setAssembleInfo call and reused on later calls.
     */
    private AbstractCountDownManager abstractCountDownManager;
    /**
     * Seeded from the bean in bindData. A tap only flips this flag and reports it. The icon and
     * label change only when bindData runs again.
     */
    private boolean isCollect;
    private CollectCallback clickCallBack;

    public DetailBaseInfoHolder(ViewGroup parent) {
        super(parent);
        setOnClickListener(R.id.iv_collect, v -> {
            // Ignores rapid repeat taps, so one double tap cannot toggle the state twice.
            if (FastClickHelper.isFastClick()) {
                return;
            }
            isCollect = !isCollect;
            if (clickCallBack != null) {
                clickCallBack.onCollectChanged(isCollect);
            }
        });
    }


    @Override
    public int bindLayout() {
        return R.layout.course_layout_detail_wx_head_cover;
    }

    /**
     * Clears the visibility left by a previously bound course. bindData must call this before
     * choosing what to show for the current type.
     */
    private void initUiVisible() {
        setVisible(R.id.tv_sales_limit, false);
        setVisible(R.id.tv_sign_up_end, false);
        setVisible(R.id.tv_time_range, false);
        setVisible(R.id.tv_address, false);
    }

    public void setAssembleInfo(AssembleCourseBean bean) {
        setAssembleUiVisible(false);
        setVisible(R.id.cl_assemble_info, true);
        setText(R.id.tv_assemble_join_number, "已拼" + bean.getJoinNum());
        // The view with id tv_assemble_price shows the group-buy price.
        // tv_assemble_under_line_price shows the regular price with strike-through.
        PriceTextView tvAssembleOldPrice = getView(R.id.tv_assemble_price);
        tvAssembleOldPrice.resetStyle().setDefaultPrice(bean.getSpellPrice());

        PriceTextView tvAssemblePrice = getView(R.id.tv_assemble_under_line_price);
        tvAssemblePrice.resetStyle().setStrikeThrough().setDefaultPrice(bean.getPrice());

        setText(R.id.tv_assemble_number, bean.getUserNum()+"人团");

        // The end time is in seconds and server time is in milliseconds. The 1000L keeps the
        // product in long arithmetic. For example, an end of 5,000 s against a server time of
        // 4,900,000 ms gives 100,000 ms, and an end already passed gives a negative value.
        long millisInFuture = bean.getEndTime() * 1000L - ServerTimeHelper.getInstance().getServerTime();
        // The first call starts a one-second-tick countdown, and later calls only reset it.
        if (abstractCountDownManager == null) {
            abstractCountDownManager = new AssembleCountDownManager(this, millisInFuture, 1000);
            abstractCountDownManager.start();
        } else {
            abstractCountDownManager.reset(millisInFuture, 1000);
        }
        // The context must be a LifecycleOwner, or the cast throws. Each call registers another
        // observer that cancels the countdown on destroy.
        LifecycleManager.of((LifecycleOwner) getContext()).addObserver(new LifecycleManager.BaseObserver() {
            @Override
            public void onDestory() {
                super.onDestory();
                if (abstractCountDownManager != null) {
                    abstractCountDownManager.cancel();
                }
            }
        });
    }

    public void setClickCallBack(CollectCallback collectCallback) {
        clickCallBack = collectCallback;
    }

    /**
     * Relies on bindData having already set the visibility of tv_time_range.
     */
    public void updateSignUpAndLimitNumber(PublicCourseDetailBean bean) {
        setVisible(R.id.ll_limit, false);
        setText(R.id.tv_sign_up_number, bean.getSalesNum() + "人报名");

        // Converted to text first, so MessageFormat inserts it as a plain string.
        String numberDes = String.valueOf(bean.getTotalPeriods());
        // The separator appears only when both the time range and the periods are visible. For
        // example, 12 periods gives "  |  12课时".
        String split = (getView(R.id.tv_time_range).getVisibility() == View.VISIBLE && getView(R.id.tv_periods).getVisibility() == View.VISIBLE) ? "  |  " : "";

        setText(R.id.tv_periods, split + MessageFormat.format("{0}课时", numberDes));
        View layout = (View) getView(R.id.tv_periods).getParent();

        // The row is hidden only when neither child is visible.
        ViewVisibilityHelper.setVisible(layout, getView(R.id.tv_periods).getVisibility() == View.VISIBLE || getView(R.id.tv_time_range).getVisibility() == View.VISIBLE);


        setText(R.id.tv_sales_limit, MessageFormat.format("{0}人", bean.getStoreNum()));
    }

    @Override
    public void bindData(PublicCourseDetailBean data, int position, BaseRecyclerAdapter adapter) {
        initUiVisible();
        String timeRange = DateRangeFormatter.format(data.getStartPlayDate(), data.getEndPlayDate());

        // A time range is shown only for live or face-to-face courses, and only when the formatter
        // did not return "--".
        setVisible(R.id.tv_time_range, (CourseTypes.isLiveCourse(data.getCourseType()) || CourseTypes.isFaceToFaceCourse(data.getCourseType())) && !timeRange.equals("--"));
        if (CourseTypes.isFaceToFaceCourse(data.getCourseType())) {
            setVisible(R.id.tv_sales_limit, data.isShowStore());
            setVisible(R.id.tv_sign_up_end, true);
            setVisible(R.id.tv_address, true);
        }


        //线下课
        setVisible(R.id.ll_face, CourseTypes.isFaceToFaceCourse(data.getCourseType()));

        isCollect = data.isCollect();
        setText(R.id.tv_course_title, data.getTitle());

        ((PriceTextView) getView(R.id.tv_price_discount)).setDefaultPrice(data.getPrice());
        PriceTextView tvLine = getView(R.id.tv_price_unline);
        tvLine.setStrikeThrough().setPriceWithFmtTxt(data.getUnderlinedPrice());
        // An underlined price that parses to 0 is hidden.
        setVisible(R.id.tv_price_unline, PriceUtil.parsePrice(data.getUnderlinedPrice()) != 0);
        setImageResource(R.id.iv_collect, data.isCollect() ? R.drawable.public_ic_collected : R.drawable.public_ic_un_collect);
        setText(R.id.tv_collect, data.isCollect() ? "已收藏" : "收藏");

        setText(R.id.tv_sign_up_end, TimeFormatter.formatDateTime(data.getFaceCourseSignUpEndTime()));
        setText(R.id.tv_time_range, timeRange);
        setText(R.id.tv_address, data.getAddress());
        // Default state is non-group-buy. setAssembleInfo swaps these two.
        setAssembleUiVisible(true);
        setVisible(R.id.cl_assemble_info, false);

        ImageLoader.with(getContext()).load(data.getCover()).into(getView(R.id.iv_cover));

        // Must run after the visibility calls above, because it reads them.
        updateSignUpAndLimitNumber(data);
        setCourseEndInfo(data);
        setCoursePriceDiscount(data);

    }


    public void setAssembleUiVisible(boolean isVisible) {

    }

    /**
     * 课程到期提示
     */
    private void setCourseEndInfo(PublicCourseDetailBean bean) {
        TextView tvCourseTime = getView(R.id.tv_course_end_date);
        CourseUtils.setValidityText(tvCourseTime, bean, true);
        boolean isCheckEndTime = TextUtils.isEmpty(bean.getValidEndDays());
        // The notice icon shows when there is no valid-days text and the course is not long-valid,
        // or when a renewal purchase is needed.
        setVisible(R.id.iv_course_end_info, (isCheckEndTime && !bean.isValidLonger()) || bean.isNeedContinueBuy());
        // A new listener is set on every bind so it holds the current bean.
        setOnClickListener(R.id.iv_course_end_info, new CourseEndInfoClickListener(this, bean));
    }


    /**
     * 课程价格折扣
     */
    private void setCoursePriceDiscount(PublicCourseDetailBean bean) {
        setVisible(R.id.view_price_discount, bean.isShowPriceDisCount());
        // The text is always set, even when the badge is hidden. For example, a discount of 8
        // gives "8折优惠".
        setText(R.id.tv_price_discount_number, MessageFormat.format("{0}折优惠", bean.getPriceDiscount()));
    }

    /**
     * Called with the new state after each tap that passes the fast-click check.
     */
    public interface CollectCallback {
        void onCollectChanged(boolean isCollect);
    }

}
