/*
 * Checks the group-buy countdown in the course detail header, using a course copied into the local
 * back-end's store with an end time half a minute away. Server time is synced to the wall clock
 * first, so the screen's remaining time starts just under thirty seconds. The main looper is then
 * moved forward past the end. One test opens the screen through the route helper. The other
 * rebuilds the started intent into an ActivityController so it can destroy the screen and show the
 * countdown stops.
 */
package com.nj.baijiayun.module_course;

import static com.nj.baijiayun.module_course.CourseTestSupport.open;
import static com.nj.baijiayun.module_course.CourseTestSupport.text;
import static com.nj.baijiayun.module_course.CourseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.nj.baijiayun.TestReset;
import com.nj.baijiayun.backend.BackendServer;
import com.nj.baijiayun.backend.CourseRoutes;
import com.nj.baijiayun.backend.Store;
import com.nj.baijiayun.module_public.helper.ServerTimeHelper;
import com.nj.baijiayun.module_course.ui.wx.courseDetail.WxCourseDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The group buy's countdown in the course detail header: running out, and stopped with its screen. */
@RunWith(RobolectricTestRunner.class)
public class AssembleCountDownTest {
    @Before
    public void freshUserState() {
        // Clears app state and the back-end's user data, so no sign-in or purchase leaks between
        // tests.
        TestReset.freshStart();
        CourseRoutes.resetUserState(BackendServer.start().store());
    }

    /** A course like course 1 (no outline) whose group buy ends half a minute from the server's now. */
    private static int courseEndingSoon() {
        // the wall clock, as the back-end's Date header gives it (not the test's simulated clock)
        long now = java.time.Instant.now().toEpochMilli();
        // The detail screen measures the end time against this synced server time.
        ServerTimeHelper.getInstance().syncServerTime(now);
        Store store = BackendServer.start().store();
        // Works on a deep copy, so course 1 in the store stays unchanged for other tests.
        JsonObject course = store.get("course:1").getAsJsonObject().deepCopy();
        course.getAsJsonObject("info").addProperty("id", 71);
        // End time is in seconds: now = 1,700,000,000,500 ms gives 1,700,000,000 + 30.
        course.getAsJsonObject("assemble").addProperty("endTime", now / 1000 + 30);
        // Replaces the outline with one that has no periods, so no section rows load.
        course.add("outline", com.google.gson.JsonParser.parseString("{\"periods\":[]}"));
        store.put("course:71", course);
        return 71;
    }

    @Test
    public void groupBuyCountdownEndsWithTheGroupBuyEnded() {
        WxCourseDetailActivity a = open(WxCourseDetailActivity.class, "/course/detail", "courseId", courseEndingSoon(), null, 0);
        waitFor(() -> a.findViewById(R.id.cl_assemble_info).isShown());
        // Under a minute left, so the shown time begins with zero hours and minutes.
        assertTrue(text(a, R.id.tv_assemble_count_down).startsWith("剩余 00:00:"));
        // 35 simulated seconds pass the 30-second end by a margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        assertEquals("拼团已结束", text(a, R.id.tv_assemble_count_down));
    }

    @Test
    public void closingTheScreenStopsTheCountdown() {
        CourseTestSupport.pauseForRouter();
        // The router starts the screen only as a recorded intent. It is built by hand below so its
        // lifecycle can be driven.
        ARouter.getInstance().build("/course/detail").withInt("courseId", courseEndingSoon()).navigation();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActivityController<WxCourseDetailActivity> screen = Robolectric.buildActivity(WxCourseDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        WxCourseDetailActivity a = screen.get();
        waitFor(() -> a.findViewById(R.id.cl_assemble_info).isShown());
        String left = text(a, R.id.tv_assemble_count_down);
        // Takes the screen through pause, stop and destroy, as closing it would.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        // The text left before closing is unchanged after 35 seconds, so no further ticks wrote to
        // the view.
        assertEquals(left, text(a, R.id.tv_assemble_count_down));
    }
}
