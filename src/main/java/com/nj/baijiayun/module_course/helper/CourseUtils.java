/*
 * Static helpers shared by course screens. They write validity text and expiry hints into
 * TextViews, map course and play type codes, build play and download info objects, search
 * sections, and launch a course only after a server-side limit check. setValidityText combines
 * buildValidityText, getExpireHints and highlightSuffix. findSectionInfo and findSectionById both
 * tell a flat SectionBean list from a ChapterBean list by the class of its first element. Server
 * time from ServerTimeHelper is divided by 1000 wherever it is compared with a bean's end time.
 */
package com.nj.baijiayun.module_course.helper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.nj.baijiayun.basic.rxlife.RxLifecycleHelper;
import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.lib_http.client.HttpClientManager;
import com.nj.baijiayun.module_common.exception.ExceptionHandler;
import com.nj.baijiayun.module_common.util.RxTransformers;
import com.nj.baijiayun.module_common.utils.TimeFormatter;
import com.nj.baijiayun.module_course.R;
import com.nj.baijiayun.module_course.api.CourseApi;
import com.nj.baijiayun.module_course.bean.CourseLimitBean;
import com.nj.baijiayun.module_course.bean.RoomApiWrapperBean;
import com.nj.baijiayun.module_course.bean.wx.ChapterBean;
import com.nj.baijiayun.module_course.bean.wx.HomeWorkBean;
import com.nj.baijiayun.module_course.bean.wx.MyLearnedDetailWrapperBean;
import com.nj.baijiayun.module_course.bean.wx.SectionBean;
import com.nj.baijiayun.module_course.ui.wx.courseDetail.WxCourseDetailActivity;
import com.nj.baijiayun.module_public.bean.ICourseStudy;
import com.nj.baijiayun.module_public.bean.PublicCourseDetailBean;
import com.nj.baijiayun.module_public.config.CourseTypes;
import com.nj.baijiayun.module_public.helper.CourseLauncher;
import com.nj.baijiayun.module_public.helper.ServerTimeHelper;
import com.nj.baijiayun.module_public.helper.SpanHelper;
import com.nj.baijiayun.module_public.helper.videoplay.DownloadPlayInfo;
import com.nj.baijiayun.module_public.helper.videoplay.VideoPlayInfo;
import com.nj.baijiayun.refresh.recycleview.wrapper.AdapterWrapper;

import java.text.MessageFormat;
import java.util.List;

public class CourseUtils {

    /**
     * Formats the given seconds with a slash-separated year/month/day pattern.
     */
    public static String formatDate(long timeInSeconds) {
        return TimeFormatter.format(timeInSeconds,  "yyyy/MM/dd");
    }

    /**
     * Colors the last occurrence of suffix in the view's current text with the warning color. The
     * text must contain suffix: if lastIndexOf returns -1, the span start is negative and setSpan
     * throws.
     */
    public static void highlightSuffix(TextView textView, String suffix) {
        String text = textView.getText().toString();
        ForegroundColorSpan badTextStyle = SpanHelper.foregroundColorSpan(ContextCompat.getColor(textView.getContext(), R.color.design_common_warning));
        SpannableString spannableString = new SpannableString(textView.getText().toString());
        spannableString.setSpan(badTextStyle, text.lastIndexOf(suffix), text.lastIndexOf(suffix) + suffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * While the course is not past its end time, the prefix is always shown and a days-left hint
     * is appended and highlighted. For example, validEndDays "5" appends "(还有5天到期)", and the last
     * "5" in the text, the one inside the hint, is colored. Once the course is past its end time,
     * only the validity text is shown, with the prefix only when needPrefix is true.
     */
    public static void setValidityText(TextView tvValidity, PublicCourseDetailBean data, boolean needPrefix) {
        String nativeValidMsg = buildValidityText(data);
        // Scaled down by 1000 so it is in the same unit as getValidEndTime, against which it is
        // compared directly.
        long serverTime = ServerTimeHelper.getInstance().getServerTime() / 1000;
        boolean isCourseOverDue = serverTime > data.getValidEndTime();
        if (!isCourseOverDue) {
            // In this branch validEndDays must parse as an int; parseInt throws on null, empty or
            // non-numeric text.
            int date = Integer.parseInt(data.getValidEndDays());
            String[] msg = getExpireHints(date);
            tvValidity.setText(MessageFormat.format("学习有效期：{0}{1}", nativeValidMsg, msg[0]));
            highlightSuffix(tvValidity, msg[1]);
        } else {
            String prefix = needPrefix ? "学习有效期：" : "";
            tvValidity.setText(MessageFormat.format("{0}{1}", prefix, nativeValidMsg));
        }
    }

    /**
     * Checks are tried in order. Long-term validity wins. Next, with no end-days value or when
     * isNeedContinueBuy is true, validTime is shown either as a day count (30 gives "30天") or as a
     * date followed by " 截止". Otherwise the valid end date is shown, with "到期" appended once
     * server time has passed it. If neither the days mode nor the end-time mode applies in the
     * second branch, the empty string is returned.
     */
    public static String buildValidityText(PublicCourseDetailBean data) {
        String validity = "";
        boolean noValidEndDays = TextUtils.isEmpty(data.getValidEndDays());
        boolean needContinueBuy = data.isNeedContinueBuy();
        if (data.isValidLonger()) {
            validity = "长期有效";
        } else if (noValidEndDays || needContinueBuy) {
            if (data.isValidByDays()) {
                validity = data.getValidTime() + "天";
            } else if (data.isValidByEndTime()) {
                validity = formatDate(data.getValidTime()) + " 截止";
            }
        } else {
            validity = formatDate(data.getValidEndTime()) + (ServerTimeHelper.getInstance().getServerTime() / 1000 > data.getValidEndTime() ? "到期" : "");
        }
        return validity;
    }

    /**
     * 获取距离到期时间提示内容
     * @param day 距离今天剩余的天数
     * @return 提示文字与其中需要高亮的部分
     */
    public static String[] getExpireHints(int day) {
        // Index 0 is the full hint and index 1 is the part to highlight. Above 2 days the number
        // itself is highlighted: 7 gives "(还有7天到期)" and "7". Days 0, 1 and 2 use the words for
        // today, tomorrow and the day after. A negative day leaves the word empty, giving "(到期)"
        // and "".
        String[] hints = new String[2];
        if ((day > 2)) {
            hints[0] = "(还有" + day + "天到期)";
            hints[1] = String.valueOf(day);
            return hints;
        }
        String dayFormat;
        if (day == 0) {
            dayFormat = "今天";
        } else if (day == 1) {
            dayFormat = "明天";
        } else if (day == 2) {
            dayFormat = "后天";
        } else {
            dayFormat = "";
        }
        hints[0] = "(" + dayFormat + "到期)";
        hints[1] = dayFormat;
        return hints;
    }

    /**
     * Only id, title, course type and valid end time are copied; every other field of the new bean
     * keeps its default.
     */
    public static PublicCourseDetailBean toCourseDetail(MyLearnedDetailWrapperBean.Course course) {
        PublicCourseDetailBean bean = new PublicCourseDetailBean();
        bean.setId(course.getCourseId());
        bean.setTitle(course.getTitle());
        bean.setCourseType(course.getCourseType());
        bean.setValidEndTime(course.getValidEndTime());
        return bean;
    }

    public static int getPlayType(int playType) {
        // A section's play types 1 and 2 map to 2, every other type to 1.
        return playType == 2 || playType == 1 ? 2 : 1;
    }

    /**
     * Only course types for which CourseTypes.hasPlayType is true use the section's own play type;
     * all others get 1.
     */
    public static int getSectionPlayType(SectionBean bean) {
        return CourseTypes.hasPlayType(bean.getCourseType()) ? getPlayType(bean.getPlayType()) : 1;
    }

    /**
     * 获取课程分类
     */
    public static int getCourseCategory(int courseType) {
        // Course types 0 and 1 give category 2; every other type gives 1.
        return courseType == 0 || courseType == 1 ? 2 : 1;
    }


    /**
     * Same test as isCourseOpenable: live, recorded video or recorded audio.
     */
    public static boolean isStudyAccessible(int courseType) {
        return CourseTypes.isLive(courseType)
                || CourseTypes.isRecordedVideo(courseType)
                || CourseTypes.isRecordedAudio(courseType);
    }

    /**
     * Looks only at the course type, so it is true for every live course whatever its live status.
     */
    public static boolean isLiveOngoing(int courseType) {
        return CourseTypes.isLive(courseType);
    }

    public static boolean isReplayType(int courseType) {
        return CourseTypes.isLiveReplay(courseType)
                || CourseTypes.isClassReplay(courseType)
                ;
    }

    public static boolean isRecordedType(int courseType) {
        return CourseTypes.isRecordedVideo(courseType)
                || CourseTypes.isRecordedAudio(courseType)
                ;
    }

    public static boolean isCourseOpenable(int courseType) {
        return CourseTypes.isLive(courseType)
                || CourseTypes.isRecordedVideo(courseType)
                || CourseTypes.isRecordedAudio(courseType)
                ;
    }

    /**
     * False only when courseStatus is 2 and isGoToStudy is 0 together.
     */
    public static boolean canStudy(ICourseStudy course) {
        return course.courseStatus() != 2 ||
                course.isGoToStudy() != 0;
    }

    /**
     * The play info wraps a partial bean, so only the four copied fields are available through it.
     */
    public static VideoPlayInfo toCoursePlayInfo(MyLearnedDetailWrapperBean.Course course) {
        PublicCourseDetailBean bean = toCourseDetail(course);
        return wrapCourseDetail(bean);
    }

    public static VideoPlayInfo wrapCourseDetail(PublicCourseDetailBean bean) {
        return new CoursePlayInfo(bean);
    }

    /**
     * Finds the section whose id equals the room's chapter id. The first element decides whether
     * the list is flat SectionBeans or ChapterBeans with children, and every element must match
     * that type or the cast throws. The match's id and title are copied into fresh beans, plus the
     * parent chapter's id and title in the nested case. break leaves only the inner loop, so the
     * remaining chapters are still scanned. With no match, empty beans are still wrapped; a null
     * or empty list gives null.
     */
    public static DownloadPlayInfo findSectionInfo(RoomApiWrapperBean room, List list) {
        if (list != null && list.size() > 0) {
            boolean isOneLayer = list.get(0) instanceof SectionBean;
            ChapterBean tempChapter = new ChapterBean();
            SectionBean tempSection = new SectionBean();
            if (isOneLayer) {
                for (int i = 0; i < list.size(); i++) {
                    if (((SectionBean) list.get(i)).getId() == room.getChapterId()) {
                        tempSection.setId(((SectionBean) list.get(i)).getId());
                        tempSection.setPeriodsTitle(((SectionBean) list.get(i)).getPeriodsTitle());
                        break;
                    }
                }
            } else {
                for (int i = 0; i < list.size(); i++) {
                    List<SectionBean> allData = ((ChapterBean) list.get(i)).getChild();
                    if (allData != null) {
                        for (int i1 = 0; i1 < allData.size(); i1++) {
                            SectionBean sectionBean = allData.get(i1);
                            if (sectionBean.getId() == room.getChapterId()) {
                                tempSection.setId(sectionBean.getId());
                                tempSection.setPeriodsTitle(sectionBean.getPeriodsTitle());
                                tempChapter.setId(((ChapterBean) list.get(i)).getId());
                                tempChapter.setTitle(((ChapterBean) list.get(i)).getTitle());
                                break;
                            }
                        }
                    }
                }

            }
            return new DownloadSectionInfo(tempSection, tempChapter, room);
        }
        return null;
    }

    /**
     * Both this and isChapterList need a non-empty list and judge only by its first element.
     */
    public static boolean isSectionList(List list) {
        return list != null && list.size() > 0 && list.get(0) instanceof SectionBean;
    }

    public static boolean isChapterList(List list) {
        return list != null && list.size() > 0 && list.get(0) instanceof ChapterBean;
    }

    public static void hideHomework(HomeWorkBean homeWorkBean, View mViewSubmitHomeWork) {
        mViewSubmitHomeWork.setVisibility(View.GONE);
    }

    /**
     * The wrapped adapter reports zero items, so the list shows nothing.
     */
    public static AdapterWrapper newEmptyAdapter() {
        return new AdapterWrapper(new EmptyAdapter());
    }

    /**
     * Progress comes from the presenter only when the context itself is the course detail
     * activity. Any other context, including a wrapper around that activity, gives 0.
     */
    public static int getStudyProgress(Context context) {
        if (context instanceof WxCourseDetailActivity) {
            return ((WxCourseDetailActivity) context).getPresenter().getStudyProgress();
        }
        return 0;
    }

    /**
     * Turns a zero-based index into a one-based label padded to two digits: 0 gives "01.", 9 gives
     * "10.", 99 gives "100.".
     */
    public static String formatSectionNumber(int i) {
        i += 1;
        return (i < 10 ? "0" : "") + i + ".";
    }

    /**
     * Both indices become one-based before joining, so (0, 2) gives "1-3".
     */
    public static String formatSectionIndex(int i, int i2) {
        return ++i + "-" + ++i2;
    }

    /**
     * Run by checkLimitThenRun only when the limit response does not report a limit.
     */
    public interface Callback {
        void onAllowed();
    }

    /**
     * The limit request asks about the course id that is then launched.
     */
    public static void checkCourseLimit(LifecycleOwner owner, int type, int id, String deviceToken, String magicNum) {
        // Launching happens only inside the success callback, after the limit request answers
        // without a limit. A request error shows a toast and launches nothing.
        checkLimitThenRun(owner, id, () -> CourseLauncher.launch(id, deviceToken, magicNum));
    }

    /**
     * The request is bound to the owner's lifecycle through RxLifecycleHelper, so its result is
     * handled only while that binding allows. Errors are turned into a message by ExceptionHandler
     * and shown as a toast.
     */
    private static void checkLimitThenRun(LifecycleOwner owner, int id, Callback callback) {
        //课程限制相关
        HttpClientManager.getInstance().getClient().create(CourseApi.class)
                .getCourseLimit(id)
                .compose(RxTransformers.applySchedulers())
                .as(RxLifecycleHelper.bindToLifecycle(owner))
                .subscribe(response -> {
                            // A response with null data counts as no limit, so the callback runs.
                            if (response.getData() != null && ((CourseLimitBean) response.getData()).isLimit()) {
                                ToastUtils.show(com.nj.baijiayun.module_public.R.string.public_limit);
                            } else {
                                callback.onAllowed();
                            }
                        },
                        throwable -> {
                            ToastUtils.show(ExceptionHandler.handle(throwable).getMessage());
                        }
                );
    }

    /**
     * Returns {section, chapter}. For a flat list only index 0 is set; for a chapter list both are
     * set; when nothing matches, both stay null. The list must be non-empty, because its first
     * element is read before any check. In the nested case, non-chapter items and chapters without
     * children are skipped.
     */
    public static Object[] findSectionById(List sectionList, int sectionId) {
        Object[] result = new Object[2];
        if (sectionList.get(0) instanceof SectionBean) {
            for (Object o : sectionList) {
                if (sectionId == ((SectionBean) o).getId()) {
                    result[0] = o;
                    return result;
                }
            }
        } else {
            for (int i = 0; i < sectionList.size(); i++) {
                Object item = sectionList.get(i);
                if (!(item instanceof ChapterBean)) continue;
                ChapterBean chapterBean = (ChapterBean) item;
                if (chapterBean.getChild() == null) continue;
                for (SectionBean sectionBean : chapterBean.getChild()) {
                    if (sectionId == sectionBean.getId()) {
                        result[0] = sectionBean;
                        result[1] = chapterBean;
                        return result;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Shows the toast and returns true only for live course types with status 3 or 5, the codes
     * StatusFactory shows as ended. Every other combination returns false without a toast.
     */
    public static boolean showLiveEndedIfNeeded(int courseType, int liveStatus) {
        if (CourseTypes.isLive(courseType)
                && ((liveStatus == 3) || (liveStatus == 5))) {
            ToastUtils.show("直播已结束");
            return true;
        }

        return false;
    }
}
