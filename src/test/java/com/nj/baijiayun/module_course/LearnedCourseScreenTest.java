/*
 * Exercises the learned-course screen for bought course 2, opened with course type 5. Covers
 * playing sections in turn, the playback room, the failure page for an unbought course, posting a
 * comment, and hiding and showing the course. Also covers the QR dialog and the routes into and
 * out of the screen. The @Before step resets state and marks only course 2 paid, so course 1 stays
 * unbought. openLearned waits for either a filled title or the failure page, and row lays out the
 * outline before a substring search.
 */
package com.nj.baijiayun.module_course;

import static com.nj.baijiayun.module_course.CourseTestSupport.findContaining;
import static com.nj.baijiayun.module_course.CourseTestSupport.open;
import static com.nj.baijiayun.module_course.CourseTestSupport.tap;
import static com.nj.baijiayun.module_course.CourseTestSupport.text;
import static com.nj.baijiayun.module_course.CourseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.videoplayer.ui.activity.PBRoomActivity;
import com.nj.baijiayun.TestReset;
import com.nj.baijiayun.backend.BackendServer;
import com.nj.baijiayun.backend.CourseRoutes;
import com.nj.baijiayun.basic.utils.LiveDataBus;
import com.nj.baijiayun.module_course.ui.wx.courseDetail.WxCourseDetailActivity;
import com.nj.baijiayun.module_course.ui.wx.mylearnddetail.MyLearnedCourseDetailActivity;
import com.nj.baijiayun.module_public.p_base.dialog.QrCodeDialog;
import com.nj.baijiayun.module_public.widget.dialog.CommentDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The learned-course screen opened by its route. */
@RunWith(RobolectricTestRunner.class)
public class LearnedCourseScreenTest {
    @Before
    public void bought() {
        TestReset.freshStart();
        CourseRoutes.resetUserState(BackendServer.start().store());
        // Only course 2 is paid; notBoughtCourseShowsTheErrorPage relies on course 1 staying
        // unbought.
        CourseRoutes.markPaid(BackendServer.start().store(), 2);
    }

    private static MyLearnedCourseDetailActivity openLearned(int id) {
        MyLearnedCourseDetailActivity a = open(MyLearnedCourseDetailActivity.class, "/course/learned_detail", "courseId", id, "courseType", 5);
        // && binds tighter than ||, so this waits for a title, or for the page-state view shown
        // with a failure text.
        waitFor(() -> !text(a, R.id.tv_course_title).isEmpty() || a.findViewById(R.id.tv_page_state).isShown()
                && text(a, R.id.tv_page_state).startsWith("加载失败"));
        return a;
    }

    private static View row(MyLearnedCourseDetailActivity a, String part) {
        RecyclerView rv = a.findViewById(R.id.rv_outline);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 3000);
        return findContaining(rv, part);
    }

    @Test
    public void learnedCourseLoadsAndPlaysSectionsOneAfterAnother() {
        MyLearnedCourseDetailActivity a = openLearned(2);
        assertEquals("英语语法精讲", text(a, R.id.tv_course_title));
        waitFor(() -> a.findViewById(R.id.btn_qr_code).isShown());
        assertEquals("评价", text(a, R.id.btn_comment));
        tap(row(a, "时态"));
        // The playing label shows v31 for the first section; its video address carries token t31,
        // and the next button moves on to v32.
        waitFor(() -> "v31".equals(text(a, R.id.tv_playing)));
        assertEquals(BackendServer.start().baseUrl() + "api/app/play/video?token=t31", a.getPlayer().getVideoUrl());
        assertTrue(a.getPlayer().isPlaying());
        a.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "v32".equals(text(a, R.id.tv_playing)));
    }

    @Test
    public void playbackButtonOpensTheLessonInThePlaybackRoom() {
        MyLearnedCourseDetailActivity a = openLearned(2);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The found view takes the click itself, so performClick is called on it directly.
        row(a, "大班回放").performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The signal and the video address both use the section's token t31.
        assertEquals(BackendServer.start().baseUrl() + "api/app/play/signal?token=t31", room.getStringExtra(PBRoomActivity.EXTRA_SIGNAL));
        assertEquals(BackendServer.start().baseUrl() + "api/app/play/video?token=t31", room.getStringExtra(PBRoomActivity.EXTRA_VIDEO));
        PBRoomActivity pb = org.robolectric.Robolectric.buildActivity(PBRoomActivity.class, room).setup().get();
        waitFor(() -> pb.room != null);
    }

    @Test
    public void notBoughtCourseShowsTheErrorPage() {
        MyLearnedCourseDetailActivity a = openLearned(1);
        // The failure text doubles as a retry prompt.
        assertEquals("加载失败，点击重试", text(a, R.id.tv_page_state));
        tap(a.findViewById(R.id.btn_next));
        assertTrue(a.tryCheckClickItemReturnHintMsg(false));
    }

    @Test
    public void commentIsPostedAndTheCommentPageToldToReload() {
        MyLearnedCourseDetailActivity a = openLearned(2);
        a.findViewById(R.id.btn_comment).performClick();
        CommentDialog dialog = (CommentDialog) ShadowDialog.getLatestDialog();
        // The dialog's first content child holds the form: the rating bar at index 0, the text box
        // at 1 and the send button at 2.
        android.view.ViewGroup content = (android.view.ViewGroup) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ((RatingBar) content.getChildAt(0)).setRating(4);
        ((EditText) content.getChildAt(1)).setText("讲得清楚");
        content.getChildAt(2).performClick();
        waitFor(() -> "已评价".equals(text(a, R.id.btn_comment)));
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // After a successful post, the bus key carries the course id 2 so the comment page can
        // reload.
        assertEquals(2, LiveDataBus.get().with("comment_status_success").getValue());
        // opened again, the posted comment is shown and cannot be changed
        a.findViewById(R.id.btn_comment).performClick();
        // Reopened, the dialog shows the posted text, and the send button is disabled.
        assertEquals("讲得清楚", ((EditText) content.getChildAt(1)).getText().toString());
        assertTrue(!content.getChildAt(2).isEnabled());
    }

    @Test
    public void hidingAsksFirstAndShowingAgainDoesNot() {
        MyLearnedCourseDetailActivity a = openLearned(2);
        a.findViewById(R.id.btn_hide).performClick();
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        // Idling lets the dialog finish showing before its positive button is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        hint.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "取消隐藏".equals(text(a, R.id.btn_hide)));
        // After hiding, the bus key carries the course id 2 and the button switches to its undo
        // text; the second click unhides without asking.
        assertEquals(2, LiveDataBus.get().with("COURSE_HIDE_RECOVER").getValue());
        a.findViewById(R.id.btn_hide).performClick();
        waitFor(() -> "隐藏课程".equals(text(a, R.id.btn_hide)));
        assertEquals("已取消隐藏", ShadowToast.getTextOfLatestToast());
    }

    /** The dialog shows the course's QR picture from its web address. */
    @Test
    public void qrCodeDialogAndCourseDetailRoute() {
        MyLearnedCourseDetailActivity a = openLearned(2);
        waitFor(() -> a.findViewById(R.id.btn_qr_code).isShown());
        a.findViewById(R.id.btn_qr_code).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QrCodeDialog && dialog.isShowing());
        android.widget.ImageView cover = dialog.findViewById(R.id.iv_cover);
        // The QR picture is fetched by address, so the wait lasts until the ImageView has a
        // drawable.
        waitFor(() -> cover.getDrawable() != null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The detail button navigates through the router, so the repeat-tap window must pass
        // first.
        CourseTestSupport.pauseForRouter();
        a.findViewById(R.id.btn_course_detail).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WxCourseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("courseId", 0));
    }

    /** The second section is numbered "02.". */
    @Test
    public void routeUriFromTheReactNativeBridgeOpensTheScreen() {
        CourseTestSupport.pauseForRouter();
        // Both query values arrive as text and must still reach the screen as course 2 and type 5.
        ARouter.getInstance().build(Uri.parse("router://app.example/course/learned_detail?courseId=2&courseType=5")).navigation();
        MyLearnedCourseDetailActivity a = CourseTestSupport.startNext(MyLearnedCourseDetailActivity.class);
        waitFor(() -> "英语语法精讲".equals(text(a, R.id.tv_course_title)));
        assertNotNull(row(a, "从句"));
        assertNotNull(CourseTestSupport.findText(a.findViewById(R.id.rv_outline), "02."));
    }
}
