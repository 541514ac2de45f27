/*
 * Checks the status bar and the setting panel by clicking their views and reading what they
 * publish on the router or push into the live room. The room title shown comes from the intent
 * extra WindowRoom.enter sets, and role 1 or 0 decides whether the setting button is shown.
 * Subscriptions via watch are made after show, so they catch only values the clicks cause.
 */
package com.baijiayun.groupclassui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;
import com.baijiayun.groupclassui.window.setting.SettingWindow;
import com.baijiayun.groupclassui.window.status.StatusBarWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The status bar and the mirror setting panel inside the group-class room. */
@RunWith(RobolectricTestRunner.class)
public class StatusBarAndSettingWindowTest {
    private final WindowRoom r = new WindowRoom();

    @After
    public void tearDown() {
        r.close();
    }

    @Test
    public void statusBarShowsTheClassNameAndResetsOnClassEnd() {
        r.enter(1);
        StatusBarWindow bar = r.show(new StatusBarWindow(r.activity));
        // The label text comes from the room_title extra that WindowRoom.enter puts on the intent.
        assertEquals("Math 7", ((TextView) bar.getView().findViewById(R.id.container_status_bar_class_name)).getText().toString());
        r.room.requestClassStart();
        r.idle();
        // The class is started first so that the class_end message has a running class to end;
        // after it the rate label reads "--".
        r.signal("{\"message_type\":\"class_end\"}");
        assertEquals("--", ((TextView) bar.getView().findViewById(R.id.container_status_bar_rate)).getText().toString());
    }

    @Test
    public void statusBarButtonsAskTheRoomScreen() {
        r.enter(1);
        StatusBarWindow bar = r.show(new StatusBarWindow(r.activity));
        List<Object> close = r.watch(EventKey.CloseDialog);
        List<Object> help = r.watch(EventKey.HelpWindow);
        List<Object> setting = r.watch(EventKey.SettingWindow);
        bar.getView().findViewById(R.id.container_status_bar_close).performClick();
        bar.getView().findViewById(R.id.container_status_bar_help).performClick();
        bar.getView().findViewById(R.id.container_status_bar_setting).performClick();
        // Each list was subscribed after show, so one click yields exactly one value.
        assertEquals(1, close.size());
        assertEquals(1, help.size());
        assertEquals(true, setting.get(0));
    }

    @Test
    public void studentsGetNoSettingButton() {
        r.enter(0);
        StatusBarWindow bar = r.show(new StatusBarWindow(r.activity));
        assertEquals(View.GONE, bar.getView().findViewById(R.id.container_status_bar_setting).getVisibility());
    }

    @Test
    public void mirrorSwitchReachesTheRoomAndCloseHidesThePanel() {
        r.enter(1);
        List<Integer> mirror = new ArrayList<>();
        // Subscribed before the switch flips, so the mirror-mode value the switch pushes into the
        // room is the first one recorded.
        r.room.getObservableOfMirrorMode().subscribe(mirror::add);
        SettingWindow setting = r.show(new SettingWindow(r.activity, false));
        List<Object> shown = r.watch(EventKey.SettingWindow);
        ((Switch) setting.getView().findViewById(R.id.setting_mirror_switch)).setChecked(true);
        r.idle();
        assertEquals(1, (int) mirror.get(0));
        setting.getView().findViewById(R.id.setting_close_iv).performClick();
        // Close publishes false on the same key the status bar's setting button uses to show the
        // panel with true.
        assertTrue(shown.contains(false));
    }
}
