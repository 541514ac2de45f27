/*
 * Checks the bottom menu, and the left menu that room 9031 builds, by clicking their views and
 * reading the live room's state, the latest toast and the values the router carries. Every test
 * enters through menu or enter first; menu also sets eye care off and shows the bar, and the watch
 * lists are subscribed only after that, so they miss any start-up values.
 */
package com.baijiayun.groupclassui.window.bottommenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.WindowRoom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The bottom menu bar in a default room (the 1-v-1 left bar takes the same presenter). */
@RunWith(RobolectricTestRunner.class)
public class MenuWindowTest {
    private final WindowRoom r = new WindowRoom();

    @After
    public void tearDown() {
        r.close();
    }

    private BottomMenuWindow menu(int role) {
        r.enter(role);
        // the room screen starts with eye care off (the menus read it on room entry)
        r.router.getSubjectByKey(EventKey.DisplayEyeCare).onNext(false);
        BottomMenuWindow menu = r.show(new BottomMenuWindow(r.activity));
        r.idle();
        return menu;
    }

    @Test
    public void teacherForbidsHandsUpAndOpensTheUserList() {
        BottomMenuWindow menu = menu(1);
        List<Object> reminders = r.watch(EventKey.ReminderMessage);
        List<Object> userList = r.watch(EventKey.DisplayUserList);
        menu.getView().findViewById(R.id.window_bottom_menu_forbid_hands_up).performClick();
        r.idle();
        // The click sets the room's forbid-raise-hand status and sends a reminder; only the latest
        // reminder is checked.
        assertTrue(r.room.getForbidRaiseHandStatus());
        assertEquals("老师已禁止举手", reminders.get(reminders.size() - 1));
        menu.getView().findViewById(R.id.window_bottom_menu_user_list).performClick();
        assertEquals(true, userList.get(0));
    }

    @Test
    public void teacherIsRemindedOfRaisedHands() {
        BottomMenuWindow menu = menu(1);
        // A speak request from a student named Ann makes the user-count badge show.
        r.signal("{\"message_type\":\"speak_apply\",\"from\":{\"id\":\"9\",\"number\":\"n9\",\"name\":\"Ann\",\"type\":\"Student\"}}");
        TextView count = menu.getView().findViewById(R.id.window_bottom_menu_user_count);
        assertEquals(View.VISIBLE, count.getVisibility());
    }

    @Test
    public void studentCannotRaiseAHandBeforeClass() {
        BottomMenuWindow menu = menu(0);
        List<Object> reminders = r.watch(EventKey.ReminderMessage);
        menu.getView().findViewById(R.id.window_bottom_speak_wrapper).performClick();
        r.idle();
        // A student's hand-raise tap before the class is started sends this reminder instead of
        // raising the hand.
        assertEquals("上课后才能举手", reminders.get(0));
    }

    @Test
    public void cloudRecordNeedsAStartedClass() {
        BottomMenuWindow menu = menu(1);
        menu.getView().findViewById(R.id.window_bottom_menu_record).performClick();
        r.idle();
        // The class was never started, so the record button only shows this toast.
        assertEquals("请先点击开始上课按钮", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneToOneLeftMenuOpensCoursewareToolboxAndExit() { // the 1-to-1 room 9031 builds the left menu
        r.enter(9031L, 1);
        // the board lies beside the seats' column at the end, not squeezed to nothing by the menu
        View sync = r.activity.findViewById(R.id.activity_group_class_sync_container);
        View seats = r.activity.findViewById(R.id.activity_group_class_seat_container);
        // The board keeps a non-zero size and its right edge meets the seat column's left edge.
        assertTrue(sync.getWidth() > 0 && sync.getHeight() > 0);
        assertEquals(seats.getLeft(), sync.getRight());
        View menu = r.activity.findViewById(R.id.activity_group_class_menu_container);
        List<Object> courseware = r.watch(EventKey.CoursewareManageEnable);
        List<Object> toolbox = r.watch(EventKey.ToolBox);
        List<Object> close = r.watch(EventKey.CloseDialog);
        menu.findViewById(R.id.iv_courseware).performClick();
        menu.findViewById(R.id.activity_toolbar_box_image_1).performClick();
        menu.findViewById(R.id.container_status_bar_close).performClick();
        assertEquals(true, courseware.get(0));
        assertEquals(true, toolbox.get(0));
        assertEquals(true, close.get(0));
    }
}
