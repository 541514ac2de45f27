/*
 * Drives the room screen through router subjects, injected room signals and a simulated connection
 * drop. It checks which layers, windows and reminder labels appear and go. The reminder layer is
 * the common place to look, searched by text through RoomScreen.findText. The last tests cover the
 * router itself: clear keeps the entry state, and tearing the controller down through pause, stop
 * and destroy releases the room.
 */
package com.baijiayun.groupclassui.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.layer.CoursewareLayer;
import com.baijiayun.groupclassui.layer.GroupLayer;
import com.baijiayun.groupclassui.user.OnlineUserWindow;
import com.baijiayun.groupclassui.user.UserStatus;
import com.baijiayun.groupclassui.window.group.GroupManageWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The layers and windows the room screen opens on the room's events, and the router's life:
 * layer room-status life.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomLayersTest {
    private final RoomScreen screen = new RoomScreen();

    @After
    public void tearDown() {
        screen.close();
    }

    /**
     * Looked up on every call, because the reminder layer's children change between assertions.
     */
    private View reminders() {
        return screen.activity.findViewById(R.id.activity_group_class_reminder_layer);
    }

    @Test
    public void reminderShowsAndGoesAfterThreeSeconds() {
        screen.enter(0);
        screen.router().getSubjectByKey(EventKey.ReminderMessage).onNext("hello");
        screen.idle();
        View label = RoomScreen.findText(reminders(), "hello");
        // the label sits in a shadow frame
        assertNotNull(RoomScreen.find((View) label.getParent(), androidx.constraintlayout.widget.ConstraintLayout.class));
        // Advancing 3100 ms, just past the three-second lifetime, must remove the label.
        screen.advance(3100);
        assertNull(RoomScreen.findText(reminders(), "hello"));
    }

    @Test
    public void roomErrorsAndReconnectingShowAsReminders() {
        screen.enter(0);
        // Publishing before class has started is refused, and the refusal shows as a reminder.
        screen.router().getLiveRoom().getRecorder().publish();
        screen.idle();
        assertNotNull(RoomScreen.findText(reminders(), "上课状态才能开始推流"));
        // Dropping the connection must show the reconnecting reminder and end with the connection
        // back up.
        assertTrue(com.baijiayun.livecore.network.c_2.drop());
        screen.idle();
        assertNotNull(RoomScreen.findText(reminders(), "正在尝试重新连接..."));
        assertTrue(com.baijiayun.livecore.network.c_2.getCurrent().isConnected());
    }

    @Test
    public void teacherHearsUserJoin() {
        screen.enter(1);
        screen.signal("{\"message_type\":\"user_in\",\"user\":{\"id\":\"9\",\"number\":\"n9\",\"name\":\"Ann\",\"type\":\"Student\"}}");
        // The join reminder is the user's name followed by two spaces and fixed text.
        assertTrue(RoomScreen.findText(reminders(), "Ann  进入教室") != null);
    }

    @Test
    public void teacherHearsUserLeave() {
        screen.enter(1);
        screen.signal("{\"message_type\":\"user_in\",\"user\":{\"id\":\"9\",\"number\":\"n9\",\"name\":\"Ann\",\"type\":\"Student\"}}");
        // The leave signal carries only user_id. The name in the reminder comes from the earlier
        // user_in for id 9.
        screen.signal("{\"message_type\":\"user_out\",\"user_id\":\"9\"}");
        assertNotNull(RoomScreen.findText(reminders(), "Ann  离开教室"));
    }

    @Test
    public void teacherIsRemindedOfARaisedHand() {
        screen.enter(1);
        screen.signal("{\"message_type\":\"speak_apply\",\"from\":{\"id\":\"9\",\"number\":\"n9\",\"name\":\"Ann\",\"type\":\"Student\"}}");
        assertNotNull(RoomScreen.findText(reminders(), "有学生举手了"));
    }

    @Test
    public void startClassButtonGoesOnClassStart() {
        screen.enter(1);
        assertNotNull(reminders().findViewById(R.id.bjysc_start_class));
        // The start button sits in the reminder layer until class_start arrives.
        screen.signal("{\"message_type\":\"class_start\"}");
        assertNull(reminders().findViewById(R.id.bjysc_start_class));
    }

    @Test
    public void blackboardScrollShowsItsPage() {
        screen.enter(0);
        // A scrollTop of 0.5 on the blackboard shows page 2 of 3 as a reminder.
        screen.signal("{\"message_type\":\"doc_update\",\"doc_id\":\"0\",\"doc_update_extra\":{\"scrollTop\":\"0.5\"}}");
        assertNotNull(RoomScreen.findText(reminders(), "2/3"));
    }

    @Test
    public void groupSetupGoesFromCountToManager() {
        screen.enter(1);
        screen.router().getSubjectByKey(EventKey.GroupManageLayout).onNext(true);
        screen.idle();
        GroupLayer layer = RoomScreen.find(screen.activity.getWindow().getDecorView(), GroupLayer.class);
        assertNotNull(layer);
        // Next moves the group layer from its first step to the student list; the close button
        // then removes the layer.
        layer.findViewById(R.id.gc_group_next).performClick();
        screen.idle();
        assertNotNull(layer.findViewById(R.id.gc_group_student_list));
        layer.findViewById(R.id.gc_tool_close).performClick();
        screen.idle();
        assertNull(RoomScreen.find(screen.activity.getWindow().getDecorView(), GroupLayer.class));
    }

    @Test
    public void userListOpensOnHandsUpAndCloses() {
        screen.enter(1);
        // UserStatus.HandsupList opens the user list as well, and its close button removes the
        // pager again.
        screen.router().getSubjectByKey(EventKey.DisplayUserList).onNext(UserStatus.HandsupList);
        screen.idle();
        assertNotNull(screen.activity.findViewById(R.id.online_user_viewpager));
        screen.activity.findViewById(R.id.online_user_close_iv).performClick();
        screen.idle();
        assertNull(screen.activity.findViewById(R.id.online_user_viewpager));
    }

    @Test
    public void coursewareLayerFollowsItsSwitch() {
        screen.enter(1);
        screen.router().getSubjectByKey(EventKey.CoursewareManageEnable).onNext(true);
        screen.idle();
        assertNotNull(RoomScreen.find(screen.activity.getWindow().getDecorView(), CoursewareLayer.class));
        screen.router().getSubjectByKey(EventKey.CoursewareManageEnable).onNext(false);
        screen.idle();
        assertNull(RoomScreen.find(screen.activity.getWindow().getDecorView(), CoursewareLayer.class));
        // after a play from the panel ("课件已打开" shows), a finger on its close closes it
        screen.signal("{\"message_type\":\"class_start\"}");
        // A picture document is added to the room's list so that the my-files tab has a row to
        // play.
        screen.router().getLiveRoom().getDocListVM().addPictureDocument("77", ".pdf", "plan.pdf", 800, 600, "http://127.0.0.1:1/plan.png");
        screen.router().getSubjectByKey(EventKey.CoursewareManageEnable).onNext(true);
        screen.idle();
        screen.view(R.id.window_course_ware_my_files_tab).performClick();
        screen.view(R.id.course_file_item_play).performClick();
        screen.idle();
        int[] at = new int[2];
        View close = screen.view(R.id.window_course_ware_close);
        close.getLocationInWindow(at);
        // The close button's centre in window coordinates, so a touch dispatched to the decor view
        // lands on it the way a finger's would.
        float x = at[0] + close.getWidth() / 2f, y = at[1] + close.getHeight() / 2f;
        screen.swipe(screen.activity.getWindow().getDecorView(), x, y, x, y);
        assertNull(RoomScreen.find(screen.activity.getWindow().getDecorView(), CoursewareLayer.class));
    }

    @Test
    public void expressionReportOpensItsPage() {
        screen.enter(1);
        screen.activity.requestExpressionReport();
        // The started page is looked for only after one second of simulated time, and it must come
        // as an ACTION_VIEW intent.
        screen.advance(1000);
        android.content.Intent opened = org.robolectric.Shadows.shadowOf(screen.activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(android.content.Intent.ACTION_VIEW, opened.getAction());
    }

    @Test
    public void clearKeepsEntryAndRemindersOnly() {
        screen.enter(0);
        RouterImpl router = (RouterImpl) screen.router();
        router.getSubjectByKey(EventKey.TeacherTimerWindow).onNext(true);
        // clear must keep EnterRoomSuccess but drop the values of other subjects, as
        // TeacherTimerWindow shows.
        router.clear();
        assertEquals(Boolean.TRUE, router.getSubjectByKey(EventKey.EnterRoomSuccess).getValue());
        assertNull(router.getSubjectByKey(EventKey.TeacherTimerWindow).getValue());
    }

    @Test
    public void finishingQuitsTheRoom() {
        screen.enter(0);
        IRouter router = screen.router();
        // Runs the activity's finishing steps in order. Afterwards the router must hold no room,
        // and EnterRoomSuccess must hold no value at all.
        screen.controller.pause().stop().destroy();
        screen.controller = null;
        assertNull(router.getLiveRoom());
        assertFalse(router.getSubjectByKey(EventKey.EnterRoomSuccess).hasValue());
    }
}
