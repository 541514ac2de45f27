/*
 * Binds one section row of a course outline and hosts a nested list of that section's attachments.
 * Binding builds the styled title, shows start time and teacher, picks a play-status label by
 * course type, and shows double-teacher playback controls once a bought double-teacher live class
 * has ended. Tapping an attachment first asks the host activity whether the section may be opened.
 * If it may, the holder requests the file's real address and hands the reply to DatumOpenCallback,
 * which opens the file or shows a message. The outer adapter's tag marks a sections-only outline,
 * which changes numbering and spacing.
 */
package com.nj.baijiayun.module_course.adapter.outline_holder;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nj.baijiayun.basic.rxlife.RxLifecycleHelper;
import com.nj.baijiayun.basic.utils.DimenUtils;
import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.lib_http.client.HttpClientManager;
import com.nj.baijiayun.imageloader.loader.ImageLoader;
import com.nj.baijiayun.module_common.base.ApiCallback;
import com.nj.baijiayun.module_course.R;
import com.nj.baijiayun.module_course.api.CourseApi;
import com.nj.baijiayun.module_course.adapter.outline_holder.status.DefaultStatusFactory;
import com.nj.baijiayun.module_course.adapter.outline_holder.status.FaceToFaceStatusFactory;
import com.nj.baijiayun.module_course.adapter.outline_holder.status.LiveStatusFactory;
import com.nj.baijiayun.module_course.adapter.outline_holder.status.StatusInfo;
import com.nj.baijiayun.module_course.helper.CourseUtils;
import com.nj.baijiayun.module_course.bean.response.DatumRealFileResponse;
import com.nj.baijiayun.module_course.bean.wx.DatumBean;
import com.nj.baijiayun.module_course.bean.wx.SectionBean;
import com.nj.baijiayun.module_course.ui.wx.courseDetail.WxCourseDetailActivity;
import com.nj.baijiayun.module_course.ui.wx.mylearnddetail.MyLearnedCourseDetailActivity;
import com.nj.baijiayun.module_public.config.CourseTypes;
import com.nj.baijiayun.module_public.helper.PositionHelper;
import com.nj.baijiayun.module_public.helper.SpanUtils;
import com.nj.baijiayun.module_public.widget.TagBackgroundSpan;
import com.nj.baijiayun.processor.Module_courseOutlineAdapter;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerAdapter;
import com.nj.baijiayun.refresh.recycleview.BaseRecyclerHolder;
import com.nj.baijiayun.refresh.recycleview.SpaceItemDecoration;
import com.nj.baijiayun.refresh.recycleview.utils.ActivityUtils;

import io.reactivex.schedulers.Schedulers;

import java.text.MessageFormat;

public class NewSectionHolder extends BaseRecyclerHolder<SectionBean> {
    public static final int TAG_ACTIVITY = 1001;

    public NewSectionHolder(ViewGroup parent) {
        super(parent);
        // The nested list and its adapter are created once per holder here; bindData only passes
        // each section's items to that same adapter, so recycled holders reuse it.
        RecyclerView rv = (RecyclerView) getView(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        BaseRecyclerAdapter datumAdapter = getDatumAdapter();
        rv.setAdapter(datumAdapter);
        SpaceItemDecoration spaceItemDecoration = SpaceItemDecoration.create();
        spaceItemDecoration.setSpace(10);
        spaceItemDecoration.setIncludeEdges(false);//边缘不需要
        rv.addItemDecoration(spaceItemDecoration);
        // Items from the nested adapter are cast to DatumBean, and position is the item's index in
        // the nested list.
        datumAdapter.setOnItemClickListener((adapter, position, view, item) -> {
            Activity activity = ActivityUtils.getActivity(view);
            // Hosts other than the two detail activities run no check, so notAllow stays false and
            // the file is requested.
            boolean notAllow = false;
            if (activity instanceof WxCourseDetailActivity) {
                //点击课程章节或者资料
                notAllow = ((WxCourseDetailActivity) activity).checkNotAllowClickSection(getClickModel());//当前章节是否允许点击
            } else if (activity instanceof MyLearnedCourseDetailActivity) {
                notAllow = ((MyLearnedCourseDetailActivity) activity).tryCheckClickItemReturnHintMsg(true);
            }
            if (notAllow) {
                return;
            }
            DatumBean datumBean = (DatumBean) item;
            downloadFileCompleteOpen(datumBean, position);
        });
        // The download icon and both playback buttons go to the base holder's inner-view click
        // callback rather than being handled here.
        setOnClickListener(R.id.iv_download_status, v -> itemInnerViewClickCallBack(v));
        setOnClickListener(R.id.btn_big_class_playback, v -> itemInnerViewClickCallBack(v));
        setOnClickListener(R.id.btn_small_class_playback, v -> itemInnerViewClickCallBack(v));
    }

    /**
     * Called from the constructor, so an override runs before subclass fields are initialised;
     * each call builds a new adapter.
     */
    public BaseRecyclerAdapter getDatumAdapter() {

        return new Module_courseOutlineAdapter(getContext());
    }

    @Override
    public int bindLayout() {
        return R.layout.course_item_outline_section_v1;
    }

    // The adapter's tag marks an outline that contains only sections
    protected boolean isOnlyHasSection() {
        // A null tag counts as false, so an untagged adapter is treated as a chapter-and-section
        // outline; a non-null tag must be a Boolean or the cast fails.
        return ((BaseRecyclerAdapter) getAdapter()).getTag() != null && (boolean) ((BaseRecyclerAdapter) getAdapter()).getTag();
    }

    /**
     * Builds one string of the form number$title$tryLook, dropping a part and its $ when that part
     * is empty, then styles each range. For number "1-2", title "Intro" and tryLook "试听", the
     * string is "1-2$Intro$试听" (length 12). The number covers 0–3, the $ at 3 gets an 8-unit space
     * span, the title covers 4–9, the $ at 9 gets a 5-unit space span, and the tag covers 10–12.
     */
    public void setTitle(TextView textView, String number, String tryLook, String title) {

        ForegroundColorSpan foregroundSpanIndex = SpanUtils.foregroundSpan(ContextCompat.getColor(getContext(), R.color.design_text_normal));//序号颜色
        AbsoluteSizeSpan absoluteSizeSpanSection = SpanUtils.absoluteSizeSpan(15);//序号大小
        TagBackgroundSpan tagBackgroundSpanTryLook = new TagBackgroundSpan(ContextCompat.getColor(getContext(), R.color.course_try_see_bg), ContextCompat.getColor(getContext(), R.color.course_try_see_tv), DimenUtils.dp2px(10.0F), DimenUtils.dp2px(7.0F), DimenUtils.dp2px(4.0F));
        tagBackgroundSpanTryLook.setTextSize(DimenUtils.dp2px(14.0F));
        //拼装
        String str = "";
        str += TextUtils.isEmpty(number) ? "" : number + "$";
        str += title;
        str += TextUtils.isEmpty(tryLook) ? "" : "$" + tryLook;
        // The title starts after the number and its separator, or at 0 when there is no number.
        // title must not be null because its length is read.
        int startIndex = TextUtils.isEmpty(number) ? 0 : number.length() + 1;
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(SpanUtils.titleSpan(), startIndex, startIndex + title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(number)) {
            spannableString.setSpan(foregroundSpanIndex, 0, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(absoluteSizeSpanSection, 0, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, number.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(SpanUtils.spaceSpan(8), number.length(), number.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!TextUtils.isEmpty(tryLook)) {
            // These ranges are counted from the end of the string, so they stay correct whether or
            // not a number prefix is present.
            spannableString.setSpan(SpanUtils.spaceSpan(5), spannableString.length() - tryLook.length() - 1, spannableString.length() - tryLook.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(tagBackgroundSpanTryLook, spannableString.length() - tryLook.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(SpanUtils.suffixSpan(), spannableString.length() - tryLook.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannableString);
    }

    @Override
    public void bindData(SectionBean sectionBean, int position, BaseRecyclerAdapter adapter) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getView(R.id.ll_content).getLayoutParams();
        // The first row of a sections-only outline gets 9 raw pixels of top margin; every other
        // row gets 19dp converted to pixels.
        layoutParams.topMargin = isOnlyHasSection() && position == 0 ? 9 : DimenUtils.dp2px(19.0F);
        getView(R.id.ll_content).setLayoutParams(layoutParams);

        PositionHelper.bindSectionPosition(this, position);
        // Visibility is set before and again after the adapter receives the items, using the same
        // condition; a null or empty list hides the nested list.
        setVisible(R.id.rv, sectionBean.getDatum() != null && sectionBean.getDatum().size() > 0);

        ((BaseRecyclerAdapter) ((RecyclerView) getView(R.id.rv)).getAdapter()).addAll(sectionBean.getDatum(), true);
        setVisible(R.id.rv, sectionBean.getDatum() != null && sectionBean.getDatum().size() > 0);

        setStartPlay(sectionBean);
        setVisible(R.id.tv_teacher, sectionBean.hasTeacher());
        setVisible(R.id.tv_time, sectionBean.hasTeacher());
        // Time and teacher text are always filled in but are shown only when the section has a
        // teacher.
        setText(R.id.tv_time, MessageFormat.format("开课时间：{0} | {1}分钟", sectionBean.getStartPlay(), sectionBean.getPeriodsLength()));
        setText(R.id.tv_teacher, "授课讲师：" + sectionBean.getTeacherName());
        // In a sections-only outline the separate number view shows the section index. Otherwise
        // that view keeps its space but is hidden, and the title carries the chapter-and-section
        // index instead.
        setVisibleInVisible(R.id.tv_number, isOnlyHasSection());
        if (isOnlyHasSection()) {
            ((TextView) getView(R.id.tv_number)).setText(CourseUtils.formatSectionNumber(sectionBean.getIndex()));
        }

        // Sections that allow a trial view get the 试听 tag after the title; an empty number leaves
        // the title without a prefix.
        setTitle(((TextView) getView(R.id.tv_course_name)), isOnlyHasSection() ? "" : CourseUtils.formatSectionIndex(sectionBean.getParentIndex(), sectionBean.getIndex()), sectionBean.isCanTrySee() ? "试听" : "", sectionBean.getPeriodsTitle());
        setDoubleTeacherUi(sectionBean);
    }

    private void setDoubleTeacherUi(SectionBean sectionBean) {
        // Purchase state is read only when the context is WxCourseDetailActivity; in any other
        // host isBuy is false and the double-teacher panel stays hidden.
        boolean isBuy = getContext() instanceof WxCourseDetailActivity ? ((WxCourseDetailActivity) getContext()).isBuy() : false;
        boolean isDoubleTeacher = CourseTypes.isDoubleTeacherCourse(sectionBean.getCourseType()) && isBuy && sectionBean.isDoubleTeacherClassLiveEnd();
        setVisible(R.id.view_double_teacher_root, isDoubleTeacher);
        // The whole row is disabled while the double-teacher panel is visible and enabled
        // otherwise.
        getConvertView().setEnabled(getView(R.id.view_double_teacher_root).getVisibility() == View.VISIBLE ? false : true);
        // Each playback button's visibility follows its own flag on the section.
        setVisible(R.id.btn_big_class_playback, sectionBean.isHasPlayBack());
        setVisible(R.id.btn_small_class_playback, sectionBean.isHasMinClassPlayBack());
    }

    private void setStartPlay(SectionBean sectionBean) {
        StatusInfo statusInfo;
        // The factory is chosen by course type: live-style types first, then face-to-face, else
        // the default. Each factory maps the section's play type to a text, a colour and an icon.
        if (CourseTypes.isSupportedCourse(sectionBean.getCourseType())) {
            statusInfo = new LiveStatusFactory().createStatusInfo(sectionBean.getPlayType());
        } else if (CourseTypes.isFaceToFaceCourse(sectionBean.getCourseType())) {
            statusInfo = new FaceToFaceStatusFactory().createStatusInfo(sectionBean.getPlayType());
        } else {
            statusInfo = new DefaultStatusFactory().createStatusInfo(sectionBean.getPlayType());
        }
        // When the status text is empty, both the text and the icon are hidden, but text, colour
        // and icon are still applied.
        setVisible(R.id.tv_start_type, !statusInfo.isTextEmpty());
        setVisible(R.id.iv_start_type, !statusInfo.isTextEmpty());
        setText(R.id.tv_start_type, statusInfo.getDisplayText());
        setTextColor(R.id.tv_start_type, ContextCompat.getColor(getContext(), statusInfo.getTextColor()));
        ImageLoader.with(getContext()).load(statusInfo.getIconRes()).into((ImageView) getView(R.id.iv_start_type));
    }

    /**
     * The context must be a LifecycleOwner for the cast below. The call runs on the io scheduler,
     * and its subscription is tied to that owner's lifecycle.
     */
    private void downloadFileCompleteOpen(DatumBean datumBean, int clickPosition) {
        ToastUtils.show(getContext(), "正在打开...");
        ApiCallback<DatumRealFileResponse> callback = new DatumOpenCallback(this);
        CourseApi courseApi = HttpClientManager.getInstance().getClient().create(CourseApi.class);
        // Sends the attachment id, its 1-based position in the nested list and the study progress
        // read from the context. For example, the third attachment (index 2) is sent as 3.
        courseApi.getDatumRealFile(datumBean.getDatumId(), clickPosition + 1, CourseUtils.getStudyProgress(getContext()))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .as(RxLifecycleHelper.bindToLifecycle((LifecycleOwner) getContext()))
                .subscribe(callback);
    }


}
