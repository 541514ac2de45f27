/*
 * Binds a course bean to a list item and reacts to taps on it. The item shows the cover, the
 * current and struck-through prices, a bought badge, the sign-up count, the title and the course
 * type. A tap on a public course loads a play token from the account API behind a loading dialog
 * and passes the result to PublicOpenCourseCallback. That callback then plays the video. Any other
 * tap opens the course detail route with the course id.
 */
package com.nj.baijiayun.module_public.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.basic.rxlife.RxLifecycleHelper;
import com.nj.baijiayun.imageloader.loader.ImageLoader;
import com.nj.baijiayun.lib_http.client.HttpClientManager;
import com.nj.baijiayun.module_common.helper.IosLoadingDialogHelper;
import com.nj.baijiayun.module_common.widget.dialog.IosLoadingDialog;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.api.AccountApi;
import com.nj.baijiayun.module_public.bean.PublicCourseBean;
import com.nj.baijiayun.module_public.config.CourseTypes;
import com.nj.baijiayun.module_public.helper.ItemHelper;
import com.nj.baijiayun.module_public.widget.CourseTitleView;
import com.nj.baijiayun.module_public.widget.PriceTextView;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.RecyclerViewHolder;

import io.reactivex.schedulers.Schedulers;

public class PublicCourseHolder extends RecyclerViewHolder<PublicCourseBean> {

    public PublicCourseHolder(ViewGroup parent) {
        super(parent);
        // Reads the bound model at click time, so the tap acts on whichever bean was bound most
        // recently.
        getConvertView().setOnClickListener(v -> {
            if (CourseTypes.isPublicCourse(getClickModel().getCourseType())) {//公开课播放
                playPublicOpenCourse(getContext(), getClickModel().getPlayId(), getClickModel().getCourseType());
            } else {
                Postcard postcard = ARouter.getInstance().build("/course/detail");
                postcard.withInt("courseId", getClickModel().getId());
                postcard.navigation();
            }
        });
    }

    /**
     * The context must implement LifecycleOwner, because the cast below throws otherwise. Binding
     * to its lifecycle ties the request to that screen.
     */
    public static void playPublicOpenCourse(Context context, int playId, int courseType) {
        IosLoadingDialog loadingDialog = IosLoadingDialogHelper.with(context).create("");
        loadingDialog.show();
        // The token is requested with an empty first argument and the play id as a string.
        // Subscription and disposal run on the IO scheduler.
        HttpClientManager.getInstance().getClient()
                .create(AccountApi.class)
                .getPlayToken("", String.valueOf(playId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .as(RxLifecycleHelper.bindToLifecycle((LifecycleOwner) context))
                .subscribe(new PublicOpenCourseCallback(loadingDialog, courseType, context));
    }

    @Override
    public int bindLayout() {
        return R.layout.public_item_course_v4;

    }

    /**
     * Overridable hook for the title view. It sets the spell and coupon badges from the bean, then
     * the title text.
     */
    protected void setCourseTitle(PublicCourseBean publicCourseBean) {
        ((CourseTitleView) getView(R.id.tv_course_name)).setSpellVisible(publicCourseBean.isJoinSpell()).setCouponVisible(publicCourseBean.isHasCoupon()).setTitle(publicCourseBean.getTitle());
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void bindData(PublicCourseBean model, int pos, BaseRecyclerAdapter adapter) {
        ItemHelper.bindItemPosition(this, pos);

        ImageLoader.with(getContext()).load(model.getCover()).roundCorner(3).into((ImageView) getView(R.id.iv_cover));

        ((PriceTextView) getView(R.id.tv_price_discount)).resetStyle()
                .setBold(true)
                .setPrice(model.getPrice());
        ((PriceTextView) getView(R.id.tv_price_unline)).resetStyle()
                .setStrikeThrough()
                .setPrice(model.getUnderlinedPrice());
        setVisible(R.id.iv_sign_up, model.isHasBuy());
        String signNum;
        // Counts above 10000 are shown in units of ten thousand with one decimal. For example,
        // 12345 becomes 1.2345 and is printed as "1.2万+". A count of exactly 10000 is printed as
        // is.
        if (model.getSalesNum() > 10000) {
            signNum = String.format("%.1f万+", model.getSalesNum() * 1.0 / 10000);
        } else {
            signNum = String.valueOf(model.getSalesNum());
        }
        setText(R.id.public_tv_sign_up_num, signNum + "人已报名");
        // The sign-up count is shown only for courses that are not public courses.
        setVisibleInVisible(R.id.public_tv_sign_up_num, !CourseTypes.isPublicCourse(model.getCourseType()));

        setCourseTitle(model);
        // Guards against layouts that have no course type view.
        if (getView(R.id.tv_course_type) != null) {
            setText(R.id.tv_course_type, CourseTypes.getCourseName(model.getCourseType()));
        }

    }


    /**
     * Returning true lets the holder handle root clicks itself, through the listener set in the
     * constructor.
     */
    @Override
    public boolean isNeedClickRootItemViewInHolder() {
        return true;
    }
}
