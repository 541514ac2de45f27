/*
 * Drives the course detail screen under Robolectric against a local back-end server. Each test
 * opens the screen through its ARouter route and waits on the main looper until the back-end
 * answers have filled the views. It then checks texts, taps rows and reads the intents the screen
 * starts. The @Before step resets the app and the server's user state, so a purchase or collect
 * made by one test never reaches the next. The row helpers all lay out the outline RecyclerView by
 * hand before searching, because rows exist as views only after a layout pass.
 */
package com.nj.baijiayun.module_course;

import static com.nj.baijiayun.module_course.CourseTestSupport.findContaining;
import static com.nj.baijiayun.module_course.CourseTestSupport.findText;
import static com.nj.baijiayun.module_course.CourseTestSupport.open;
import static com.nj.baijiayun.module_course.CourseTestSupport.tap;
import static com.nj.baijiayun.module_course.CourseTestSupport.text;
import static com.nj.baijiayun.module_course.CourseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.videoplayer.ui.activity.PBRoomActivity;
import com.nj.baijiayun.TestReset;
import com.nj.baijiayun.backend.BackendServer;
import com.nj.baijiayun.backend.CourseRoutes;
import com.nj.baijiayun.module_course.ui.wx.courseDetail.WxCourseDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The course detail screen opened by its route. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailScreenTest {
    @org.junit.Before
    public void freshUserState() {
        // Runs before every test; BackendServer.start() also returns the server whose store is
        // then reset, and tests that need a bought course call markPaid on that same store
        // afterwards.
        TestReset.freshStart();
        CourseRoutes.resetUserState(BackendServer.start().store());
    }

    private static WxCourseDetailActivity openCourse(int id) {
        // The trailing null and 0 mean no second route extra. Waiting for the presenter's course
        // bean only proves the main detail answer arrived; the outline, group-buy and discount
        // views can fill later, so tests wait for those separately.
        WxCourseDetailActivity a = open(WxCourseDetailActivity.class, "/course/detail", "courseId", id, null, 0);
        waitFor(() -> a.getPresenter().getCourseBean() != null);
        return a;
    }

    private static RecyclerView outline(WxCourseDetailActivity a) {
        RecyclerView rv = a.findViewById(R.id.rv_outline);
        // The fixed 1080 by 4000 size is tall enough for every outline row here to be bound at
        // once; without this measure and layout a RecyclerView creates no child views and the text
        // searches find nothing.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /** The outline laid out, then the view showing exactly this text (or null). */
    private static View row(WxCourseDetailActivity a, String text) {
        // Laying out again on every call makes rows inserted by an expand tap appear as views
        // before the search runs.
        outline(a);
        return findText(a.getWindow().getDecorView(), text);
    }

    /**
     * Matches part of a row's text, for section rows whose TextView holds the title among other
     * text.
     */
    private static android.widget.TextView rowContaining(WxCourseDetailActivity a, String part) {
        outline(a);
        return findContaining(a.getWindow().getDecorView(), part);
    }

    private static Intent nextStarted() {
        // Pops the next queued started-activity intent, or null. Tests call it without using the
        // result to drop any earlier start, so the following peek only sees the start caused by
        // the next tap.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void detailHeaderGroupBuyDiscountAndOutlineShow() {
        WxCourseDetailActivity a = openCourse(1);
        // All three conditions are awaited together so no assertion runs before the outline, the
        // group-buy box and the discount text have all arrived.
        waitFor(() -> row(a, "第一章 集合") != null
                && a.findViewById(R.id.tv_assemble_groups).isShown()
                && "买2件8折".contentEquals(text(a, R.id.tv_discount)));
        View root = a.getWindow().getDecorView();
        assertEquals("高一数学提高班", text(a, R.id.tv_course_title));
        assertEquals("¥99.00", text(a, R.id.tv_price_discount));
        assertEquals("128人报名", text(a, R.id.tv_sign_up_number));
        assertEquals("  |  3课时", text(a, R.id.tv_periods));
        assertEquals("学习有效期：365天", text(a, R.id.tv_course_end_date));
        assertEquals("5折优惠", text(a, R.id.tv_price_discount_number));
        // group buy: joined, group size, countdown, the groups forming, the rule link
        assertEquals("已拼3", text(a, R.id.tv_assemble_join_number));
        assertEquals("5人团", text(a, R.id.tv_assemble_number));
        assertTrue(text(a, R.id.tv_assemble_count_down).startsWith("剩余 "));
        assertEquals("1个团正在拼，已拼3人", text(a, R.id.tv_assemble_groups));
        assertEquals("买2件8折", text(a, R.id.tv_discount));
        assertEquals("分享赚¥9.90", text(a, R.id.tv_share_profit));
        assertTrue(a.findViewById(R.id.tv_try_see).isShown());
        // chapters start collapsed; a tap opens the chapter's sections with their badges
        assertEquals(2, outline(a).getAdapter().getItemCount());
        tap(row(a, "第一章 集合"));
        waitFor(() -> outline(a).getAdapter().getItemCount() == 4);
        assertNotNull(rowContaining(a, "集合的概念"));
        assertNotNull(row(a, "直播中"));
        assertNotNull(row(a, "开课时间：2026-01-01 19:00 | 45分钟"));
        assertNotNull(row(a, "集合讲义.pdf"));
    }

    @Test
    public void collectThenUncollect() {
        WxCourseDetailActivity a = openCourse(1);
        a.findViewById(R.id.iv_collect).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The collect answer marks the bean collected and hands back collect id 101, which the
        // later uncollect click relies on.
        assertTrue(a.getCourseBean().isCollect());
        assertEquals(101, a.getCourseBean().getCollectId());
        android.os.SystemClock.sleep(600);
        a.findViewById(R.id.iv_collect).performClick();
        waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void buyOpensOrderConfirmationThenTheUnpaidOrder() {
        WxCourseDetailActivity a = openCourse(1);
        // the group-buy info (its id goes with the order) comes with its own answer
        waitFor(() -> a.findViewById(R.id.tv_assemble_groups).isShown());
        // Clears whatever start is still queued, so the intent read after the buy click is the
        // order confirmation.
        nextStarted();
        a.findViewById(R.id.btn_single_buy).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent order = nextStarted();
        assertEquals("ConfirmOrder", order.getStringExtra("path"));
        // The assembleId of 7 comes from the separately loaded group-buy answer, which is why the
        // test waits for the group box before clicking buy.
        assertEquals("courseId=1&courseType=2&assembleId=7&payType=1", order.getStringExtra("params"));
        // the order stays unpaid: buying again answers 203 and opens that order after a second
        a.findViewById(R.id.btn_single_buy).performClick();
        waitFor(() -> "您有未支付的订单".equals(ShadowToast.getTextOfLatestToast()));
        // The unpaid-order answer posts the order-detail start with a delay; idleFor moves the
        // main looper's clock one second ahead so that delayed start runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent detail = nextStarted();
        assertEquals("OrderDetail", detail.getStringExtra("path"));
        assertEquals("orderId=NO1-1-1&courseType=2", detail.getStringExtra("params"));
        // The order is never paid, so the buy button must still be on screen.
        assertTrue(a.findViewById(R.id.btn_single_buy).isShown());
    }

    /** Once bought, a live section enters its room under the lesson's title. */
    @Test
    public void unboughtSectionIsRefusedUntilPaidAndTrySectionPlaysBackInPlaybackRoom() {
        // Signs in first, because entering a live room after purchase is done as the signed-in
        // student.
        CourseTestSupport.signIn();
        WxCourseDetailActivity a = openCourse(1);
        View root = a.getWindow().getDecorView();
        waitFor(() -> row(a, "第一章 集合") != null);
        tap(row(a, "第一章 集合"));
        waitFor(() -> outline(a).getAdapter().getItemCount() == 4);
        tap(rowContaining(a, "集合的运算"));
        // The refusal is a toast shown at once on the tap, with no activity started, so it is
        // checked without waiting.
        assertEquals("购买后才能学习", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // This section is a try section, so it opens the playback room even though the course is
        // unbought.
        tap(rowContaining(a, "集合的概念"));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent room = nextStarted();
        assertEquals(PBRoomActivity.class.getName(), room.getComponent().getClassName());
        String base = BackendServer.start().baseUrl();
        assertEquals(base + "pb/signal.json", room.getStringExtra(PBRoomActivity.EXTRA_SIGNAL));
        assertEquals(9011L, room.getLongExtra(PBRoomActivity.EXTRA_ROOM_ID, 0));
        assertEquals("t11", room.getStringExtra(PBRoomActivity.EXTRA_ROOM_TOKEN));
        // Building the room activity from the intent and waiting for its room checks that the
        // signal address, room id and token are enough for it to load.
        PBRoomActivity pb = org.robolectric.Robolectric.buildActivity(PBRoomActivity.class, room).setup().get();
        waitFor(() -> pb.room != null);

        CourseRoutes.markPaid(BackendServer.start().store(), 1);
        // A click on the page-state view makes the screen reload, now reading the course as bought
        // from the server.
        a.findViewById(R.id.tv_page_state).performClick();
        waitFor(() -> a.isBuy());
        assertTrue(a.findViewById(R.id.tv_bought).isShown());

        // once bought, a live section enters its group-class room as the signed-in student
        nextStarted();
        // the page is built again after the purchase: open the chapter once its row is back
        waitFor(() -> row(a, "第一章 集合") != null);
        // After the rebuild the chapter may already be open; tapping it then would collapse it, so
        // the tap happens only when the section row is missing.
        if (rowContaining(a, "集合的运算") == null) tap(row(a, "第一章 集合"));
        waitFor(() -> rowContaining(a, "集合的运算") != null);
        tap(rowContaining(a, "集合的运算"));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent live = nextStarted();
        assertEquals(com.baijiayun.groupclassui.global.GroupClassActivity.class.getName(), live.getComponent().getClassName());
        // The live section enters room 9012 with sign t12, while the try section used room 9011
        // and token t11.
        assertEquals(9012L, live.getLongExtra("room_id", 0));
        assertEquals("集合的运算", live.getStringExtra("room_title"));
        assertEquals("t12", live.getStringExtra("sign"));
    }

    @Test
    public void sectionMaterialOpensItsFileOrSaysWhyNot() {
        // The course is paid before opening, so section files open instead of being refused.
        CourseRoutes.markPaid(BackendServer.start().store(), 1);
        WxCourseDetailActivity a = openCourse(1);
        View root = a.getWindow().getDecorView();
        waitFor(() -> row(a, "第一章 集合") != null);
        tap(row(a, "第一章 集合"));
        waitFor(() -> row(a, "练习.docx") != null);
        nextStarted();
        tap(row(a, "练习.docx"));
        // The opening toast appears at once on the tap, and the Web route is started afterwards.
        assertEquals("正在打开...", ShadowToast.getTextOfLatestToast());
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent web = nextStarted();
        assertEquals("Web", web.getStringExtra("path"));
        // The route params carry the file address as an encoded value, so the check looks for the
        // encoded path.
        assertTrue(web.getStringExtra("params").contains(Uri.encode("pb/files/练习.docx")));
    }

    @Test
    public void systemCourseListsItsCoursesAndOpensOne() {
        // Course 3 is a system course, whose outline lists member courses instead of chapters.
        WxCourseDetailActivity a = openCourse(3);
        View root = a.getWindow().getDecorView();
        waitFor(() -> row(a, "高一数学提高班") != null);
        assertNotNull(findText(root, "课程"));
        nextStarted();
        // The tap below navigates through the router, which drops a tap that comes within
        // ClickUtils.WINDOW of the earlier route open.
        CourseTestSupport.pauseForRouter();
        tap(row(a, "高一数学提高班"));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = nextStarted();
        assertEquals(WxCourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("courseId", 0));
        // The started detail screen gets the chosen course's id 1 plus the system course's id 3 as
        // an extra.
        assertEquals(3, next.getIntExtra("system_course_id", 0));
    }

    @Test
    public void routeUriWithTextIdOpensCourseAndFailuresShowTheirPage() {
        CourseTestSupport.pauseForRouter();
        // The id arrives as text in the URI query, and the screen still opens course 6 from it.
        ARouter.getInstance().build(Uri.parse("router://app.example/course/detail?courseId=6")).navigation();
        WxCourseDetailActivity free = CourseTestSupport.startNext(WxCourseDetailActivity.class);
        waitFor(() -> free.getCourseBean() != null);
        assertEquals("免费报名", text(free, R.id.btn_single_buy));
        // Course 6 is free: one click on the sign-up button enrols without an order confirmation,
        // and the bought badge then shows.
        free.findViewById(R.id.btn_single_buy).performClick();
        waitFor(() -> free.isBuy());
        assertTrue(free.findViewById(R.id.tv_bought).isShown());

        // Course 5 answers as taken off sale and id 99 as unknown; each shows its own page-state
        // text instead of the course.
        WxCourseDetailActivity off = open(WxCourseDetailActivity.class, "/course/detail", "courseId", 5, null, 0);
        waitFor(() -> off.findViewById(R.id.tv_page_state).isShown() && text(off, R.id.tv_page_state).equals("该课程已下架"));
        WxCourseDetailActivity missing = open(WxCourseDetailActivity.class, "/course/detail", "courseId", 99, null, 0);
        waitFor(() -> text(missing, R.id.tv_page_state).equals("加载失败，点击重试"));
    }

    @Test
    public void commentTabLoadsTheCoursesCommentPageAndShareUsesTheShareSheet() {
        WxCourseDetailActivity a = openCourse(1);
        tap(findText(a.getWindow().getDecorView(), "评价"));
        assertTrue(a.findViewById(R.id.fl_comment).isShown());
        com.tencent.smtt.sdk.WebView web = (com.tencent.smtt.sdk.WebView) ((android.view.ViewGroup) a.findViewById(R.id.fl_comment)).getChildAt(0);
        // The comment tab's first child is a WebView loading the back end's comment page for
        // course id 1.
        assertEquals(BackendServer.start().baseUrl() + "h5/course/comment?id=1", web.getUrl());
        nextStarted();
        a.findViewById(R.id.btn_share).performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Choosing the share sheet's first item starts a chooser; its wrapped send intent carries
        // the share text with the course link.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chooser = nextStarted();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("一起来学数学 https://school.example/course/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
