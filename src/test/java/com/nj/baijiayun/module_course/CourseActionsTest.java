/*
 * Robolectric tests of the course screens and helpers run against the local BackendServer.
 * TestReset.freshStart and a reset of the store's user state run before each test. Screens are
 * opened by route with a courseId, and the detail screen counts as loaded once its page-state view
 * is no longer visible. Outline rows are found by text after a forced layout. Started screens are
 * read from the application's queue of started intents, which a test drains before the step it
 * checks; status factories and CourseUtils are checked with plain values.
 */
package com.nj.baijiayun.module_course;

import static com.nj.baijiayun.module_course.CourseTestSupport.findContaining;
import static com.nj.baijiayun.module_course.CourseTestSupport.findText;
import static com.nj.baijiayun.module_course.CourseTestSupport.open;
import static com.nj.baijiayun.module_course.CourseTestSupport.tap;
import static com.nj.baijiayun.module_course.CourseTestSupport.text;
import static com.nj.baijiayun.module_course.CourseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.nj.baijiayun.TestReset;
import com.nj.baijiayun.backend.BackendServer;
import com.nj.baijiayun.backend.CourseRoutes;
import com.nj.baijiayun.downloader.DownloadManager;
import com.nj.baijiayun.downloader.realmbean.DownloadTask;
import com.nj.baijiayun.module_course.adapter.outline_holder.status.FaceToFaceStatusFactory;
import com.nj.baijiayun.module_course.adapter.outline_holder.status.LiveStatusFactory;
import com.nj.baijiayun.module_course.adapter.outline_holder.status.StatusInfo;
import com.nj.baijiayun.module_course.helper.CourseUtils;
import com.nj.baijiayun.module_course.ui.wx.courseDetail.WxCourseDetailActivity;
import com.nj.baijiayun.module_public.config.UrlConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Actions of the course screens and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CourseActionsTest {
    @Before
    public void freshUserState() {
        TestReset.freshStart();
        CourseRoutes.resetUserState(BackendServer.start().store());
    }

    private static WxCourseDetailActivity openCourse(int id) {
        WxCourseDetailActivity a = open(WxCourseDetailActivity.class, "/course/detail", "courseId", id, null, 0);
        // Returns only after waitFor has seen the page-state view leave VISIBLE.
        waitFor(() -> a.findViewById(R.id.tv_page_state).getVisibility() != View.VISIBLE);
        return a;
    }

    private static View row(WxCourseDetailActivity a, String text) {
        RecyclerView rv = a.findViewById(R.id.rv_outline);
        // A RecyclerView creates row views only after measure and layout, so the fixed 1080 by
        // 4000 area makes the outline rows exist as children that findText can reach.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return findText(rv, text);
    }

    private static Intent next() {
        // Each call removes and returns the oldest intent not yet taken, or null when none is
        // left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void downloadOfABoughtSectionIsQueuedUnderItsCourseAndSectionTitle() {
        CourseTestSupport.signIn();
        // Course 1 is marked as paid for the signed-in user, since the test needs a bought
        // section.
        CourseRoutes.markPaid(BackendServer.start().store(), 1);
        WxCourseDetailActivity a = openCourse(1);
        waitFor(() -> row(a, "第一章 集合") != null);
        // The chapter row is tapped first; only then does a download row appear to be found.
        tap(row(a, "第一章 集合"));
        waitFor(() -> row(a, "下载") != null);
        row(a, "下载").performClick();
        waitFor(() -> "已加入下载列表".equals(ShadowToast.getTextOfLatestToast()));
        // The newest task is last in the list. Its name is the section title, and its URL is the
        // play address with the section's token.
        DownloadTask task = DownloadManager.getAllTasks().get(DownloadManager.getAllTasks().size() - 1);
        assertEquals("集合的概念", task.getName());
        assertEquals(BackendServer.start().baseUrl() + "api/app/play/video?token=t11", task.getUrl());
    }

    @Test
    public void failedLoadIsRetriedWhenATabIsChosen() {
        // The store entry makes the detail route fail, so the page shows the retry text first;
        // choosing a tab then loads the course again.
        BackendServer.start().store().put("fail:api/app/course/detail", new JsonPrimitive(2));
        WxCourseDetailActivity a = open(WxCourseDetailActivity.class, "/course/detail", "courseId", 1, null, 0);
        waitFor(() -> "加载失败，点击重试".equals(text(a, R.id.tv_page_state)));
        tap(findText(a.getWindow().getDecorView(), "简介"));
        waitFor(() -> a.getCourseBean() != null && !a.findViewById(R.id.tv_page_state).isShown());
        assertEquals("高一数学提高班", text(a, R.id.tv_course_title));
    }

    /** The start's H5 address has no trailing slash. */
    @Test
    public void groupBuyRulesOpenTheirWebPage() {
        UrlConfig.setH5Url("https://h5.example");
        WxCourseDetailActivity a = openCourse(1);
        waitFor(() -> a.findViewById(R.id.iv_assemble_play).isShown());
        // Drains any intent started while the course opened, so the next call returns only the
        // rules page.
        next();
        a.findViewById(R.id.iv_assemble_play).performClick();
        Intent web = next();
        assertEquals("Web", web.getStringExtra("path"));
        // The H5 address and the rule path join with a single slash, and the whole address is
        // URL-encoded into the params extra.
        assertEquals("url=" + android.net.Uri.encode("https://h5.example/assemble/rule"), web.getStringExtra("params"));
    }

    @Test
    public void courseLimitIsCheckedBeforeTheCourseIsLaunched() {
        WxCourseDetailActivity a = openCourse(2);
        next();
        CourseTestSupport.pauseForRouter();
        // With nothing limited, the call launches the course screen with course id 2 and device
        // token dt.
        CourseUtils.checkCourseLimit(a, 5, 2, "dt", "mn");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent launched = next();
        assertEquals(2, launched.getIntExtra("courseId", 0));
        assertEquals("dt", launched.getStringExtra("device_token"));

        JsonObject limited = new JsonObject();
        limited.addProperty("2", true);
        // Marking course 2 as limited in the store turns the same call into a toast, and no screen
        // is started.
        BackendServer.start().store().put("course/limited", limited);
        CourseUtils.checkCourseLimit(a, 5, 2, "dt", "mn");
        waitFor(() -> "该课程已达到购买上限".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, next());
    }

    @Test
    public void sectionStatusBadges() {
        LiveStatusFactory live = new LiveStatusFactory();
        // Live status 1 reads as not started, and 2 as live with the main colour and the loading
        // icon. Both 4 and 5 read as ended, and an unknown 9 gives empty text; face-to-face status
        // 2 reads as in class.
        assertEquals("未开始", live.createStatusInfo(1).getDisplayText());
        StatusInfo now = live.createStatusInfo(2);
        assertEquals("直播中", now.getDisplayText());
        assertEquals(R.color.common_main_color, now.getTextColor());
        assertEquals(R.drawable.course_live_loading, now.getIconRes());
        assertEquals("已结束", live.createStatusInfo(5).getDisplayText());
        assertEquals("已结束", live.createStatusInfo(4).getDisplayText());
        assertEquals("上课中", new FaceToFaceStatusFactory().createStatusInfo(2).getDisplayText());
        assertTrue(live.createStatusInfo(9).isTextEmpty());
    }

    @Test
    public void expiryHintsAndDates() {
        assertEquals("(还有5天到期)", CourseUtils.getExpireHints(5)[0]);
        assertEquals("明天", CourseUtils.getExpireHints(1)[1]);
        assertEquals("(今天到期)", CourseUtils.getExpireHints(0)[0]);
        // Index 0 shows as 01. and the pair 1, 2 shows as 2-3, so both helpers add one to each
        // number.
        assertEquals("01.", CourseUtils.formatSectionNumber(0));
        assertEquals("2-3", CourseUtils.formatSectionIndex(1, 2));
        assertTrue(CourseUtils.isRecordedType(5) && CourseUtils.isRecordedType(8) && !CourseUtils.isRecordedType(2));
    }
}
