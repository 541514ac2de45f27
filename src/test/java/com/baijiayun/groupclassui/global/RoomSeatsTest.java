/*
 * Tests what the room puts on seats, on the board and full screen, driven by JSON signals in the
 * role each test enters as. Every test gets a fresh RoomScreen, enters a room, sends signals, and
 * asserts on the seat strip, the sync area layers, router state or signals the room sends out. ANN
 * is the one student object spliced into the signals, and seats and annSeat search the view tree
 * again on every call because seats are added and removed as streams change. tearDown closes the
 * screen so the global RxJava hooks do not leak into the next test.
 */
package com.baijiayun.groupclassui.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.layer.BlackboardLayer;
import com.baijiayun.groupclassui.layer.SeatLayer;
import com.baijiayun.groupclassui.layer.VideoDragLayer;
import com.baijiayun.groupclassui.layer.VideoLayer;
import com.baijiayun.groupclassui.widget.CountdownCircleView;
import com.baijiayun.livecore.network.c_2;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The seats and what the room shows on them, on the blackboard and full screen:
 * one seat-up per seat, teacher takes its seat, own seat publishes, remote stream state, rights
 * badges, group colours, paint colours kept, drag a seat onto the board, raise hand over a
 * full-screen window, blackboard, extra streams, award on a board video.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomSeatsTest {
    /**
     * Other signals refer to this student by number n9 (PPT rights, award, paint colour) or by id
     * 9 (invites, board placement).
     */
    private static final String ANN = "{\"id\":\"9\",\"number\":\"n9\",\"name\":\"Ann\",\"type\":\"Student\"}";
    /**
     * JUnit builds a new test instance per method, so each test gets its own RoomScreen and
     * freshly installed hooks.
     */
    private final RoomScreen screen = new RoomScreen();

    @After
    public void tearDown() {
        screen.close();
    }

    private SeatLayer seats() {
        return RoomScreen.find(screen.view(R.id.activity_group_class_seat_container), SeatLayer.class);
    }

    private void annPublishes(boolean on) {
        // One flag sets both video_on and audio_on, so false means the student publishes neither.
        screen.signal("{\"message_type\":\"media_publish\",\"user\":" + ANN + ",\"video_on\":" + on + ",\"audio_on\":" + on + "}");
    }

    /** Ann's seat: the seat strip's child that shows her name */
    private View annSeat() {
        // Returns the seat strip's direct child, not the TextView, so callers can look up views
        // inside the seat; null if no seat shows the name.
        for (int i = 0; i < seats().getChildCount(); i++) {
            if (RoomScreen.findText(seats().getChildAt(i), "Ann") != null) return seats().getChildAt(i);
        }
        return null;
    }

    @Test
    public void teacherTakesItsOwnSeatOnTheRoomsActiveList() {
        screen.enter(1);
        List<JsonObject> invites = new ArrayList<>();
        // Subscribed before the signal, so an invite sent in reaction to it is caught.
        c_2.getCurrent().getObservableOfSignal("speak_invite_req").subscribe(invites::add);
        // An empty active list: the assertions expect no invite, and the teacher's own name on the
        // first seat.
        screen.signal("{\"message_type\":\"user_active_res\",\"user_list\":[]}");
        assertTrue(invites.isEmpty());
        assertNotNull(RoomScreen.findText(seats().getChildAt(0), "Me"));
    }

    @Test
    public void seatedStudentsMediaChangeIsNoNewSeatUp() {
        screen.enter(1);
        List<Object> reminders = new ArrayList<>();
        // Reminders are counted by their exact text, so a second seat-up message for the same
        // student would make the count 2.
        screen.router().getSubjectByKey(EventKey.ReminderMessage).subscribe(reminders::add);
        annPublishes(true);
        // Same student with video off and audio on: a media change for a student already seated,
        // which must not add another reminder.
        screen.signal("{\"message_type\":\"media_publish\",\"user\":" + ANN + ",\"video_on\":false,\"audio_on\":true}");
        assertEquals(1, java.util.Collections.frequency(reminders, "Ann 上台"));
    }

    @Test
    public void ownSeatPublishesOnceTheSystemAllowsIt() {
        screen.enter(0);
        // a camera-only grant while the student has no seat yet is passed over
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // Request code 3 with camera granted and audio denied, before the student holds a seat.
        screen.activity.onRequestPermissionsResult(3, both, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        screen.idle();
        // The active list names the own user (id 7, as passed in enter) with video on, which gives
        // this student a seat.
        screen.signal("{\"message_type\":\"user_active_res\",\"user_list\":[{\"id\":\"7\",\"number\":\"n7\",\"name\":\"Me\",\"type\":\"Student\",\"video_on\":true}]}");
        screen.signal("{\"message_type\":\"class_start\"}");
        // After class start the activity asks for permissions again under the same request code 3.
        assertEquals(3, shadowOf(screen.activity).getLastRequestedPermission().requestCode);
        String[] asked = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        // The shadow has to report both as granted too, because onRequestPermissionsResult alone
        // does not change what permission checks return.
        shadowOf(screen.activity.getApplication()).grantPermissions(asked);
        screen.activity.onRequestPermissionsResult(3, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        screen.idle();
        assertTrue(screen.router().getLiveRoom().getRecorder().isPublishing());
    }

    @Test
    public void seatFollowsTheStudentsStream() {
        screen.enter(1);
        annPublishes(true);
        // With video and audio on, the seat shows its video view.
        assertEquals(View.VISIBLE, annSeat().findViewById(R.id.window_video_video_view).getVisibility());
        screen.signal("{\"message_type\":\"media_publish\",\"user\":" + ANN + ",\"video_on\":false,\"audio_on\":true}");
        assertEquals(View.GONE, annSeat().findViewById(R.id.window_video_video_view).getVisibility());
        // With audio still on, the mic image's drawable level is 1.
        assertEquals(1, ((ImageView) annSeat().findViewById(R.id.window_video_mic)).getDrawable().getLevel());
    }

    @Test
    public void mixedStreamTakesASeatInTheMixStreamingRoom() { // room 9033, the mixed stream under the presenter's name
        screen.enter(9033L, 1);
        annPublishes(true);
        // After one student publishes in this room the strip holds three children, and the own
        // seat is the second one.
        assertEquals(3, seats().getChildCount());
        assertNotNull(RoomScreen.findText(seats().getChildAt(1), "Me"));
    }

    @Test
    public void seatShowsTheStudentsPptRight() {
        screen.enter(1);
        annPublishes(true);
        // PPT rights are listed by student number, so n9 matches this student.
        screen.signal("{\"message_type\":\"student_ppt_auth\",\"students_ppt_auth\":[\"n9\"]}");
        assertEquals(View.VISIBLE, annSeat().findViewById(R.id.window_video_ppt_auth).getVisibility());
    }

    @Test
    public void seatTakesItsGroupsColour() {
        screen.enter(1);
        // The user_in comes first and carries group 1, so the group is known before group_info
        // gives it a colour.
        screen.signal("{\"message_type\":\"user_in\",\"user\":{\"id\":\"9\",\"number\":\"n9\",\"name\":\"Ann\",\"type\":\"Student\",\"group\":1}}");
        annPublishes(true);
        screen.signal("{\"message_type\":\"group_info\",\"groups\":[{\"id\":1,\"name\":\"A\",\"color\":\"#FF8800\"}]}");
        View band = annSeat().findViewById(R.id.window_video_view_group);
        assertEquals(View.VISIBLE, band.getVisibility());
        // "#FF8800" has no alpha digits, so it comes out fully opaque: 0xFFFF8800.
        assertEquals(0xFFFF8800, ((ColorDrawable) band.getBackground()).getColor());
    }

    @Test
    public void teacherInvitesNewcomersWhereTheRoomHasNoBackupSeats() { // the 1-to-1 room 9031 has none
        screen.enter(9031L, 1);
        List<JsonObject> invites = new ArrayList<>();
        // Subscribed before the newcomer arrives, so the invite sent in reaction is caught.
        c_2.getCurrent().getObservableOfSignal("speak_invite_req").subscribe(invites::add);
        screen.signal("{\"message_type\":\"user_in\",\"user\":" + ANN + "}");
        // The invite goes to the id "9", not the number n9.
        assertEquals("9", invites.get(invites.size() - 1).get("to").getAsString());
    }

    /** The 1-to-1 room 9031 comes with a background picture and a watermark over the videos */
    @Test
    public void roomBackgroundPictureAndWatermarkComeWithTheRoom() throws Exception {
        // BackendServer is started before entering, so the room's requests made during enter can
        // be answered.
        com.nj.baijiayun.backend.BackendServer.start();
        screen.enter(9031L, 1);
        annPublishes(true);
        ImageView background = RoomScreen.find(screen.view(R.id.activity_group_class_room_background), ImageView.class);
        View video = annSeat().findViewById(R.id.window_video_video_view);
        // The picture and watermark arrive off the main thread, so this polls with real sleeps: at
        // most 300 rounds of 10 ms, about 3 s, until the background is no longer a ColorDrawable
        // and the video view holds an ImageView.
        for (int i = 0; i < 300 && (background.getDrawable() instanceof ColorDrawable || RoomScreen.find(video, ImageView.class) == null); i++) {
            Thread.sleep(10);
            screen.idle();
        }
        assertTrue(background.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        assertNotNull(RoomScreen.find(video, ImageView.class));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void teacherKeepsThePaintColourOfAStudentLeavingTheSeat() {
        screen.enter(1);
        annPublishes(true);
        // The broadcast maps a colour to the student number that holds it.
        screen.signal("{\"message_type\":\"broadcast_receive\",\"key\":\"paint_color\",\"value\":{\"#FF00FF00\":\"n9\"}}");
        // The student stops publishing; the assertion expects the teacher still holds the colour
        // entry.
        annPublishes(false);
        Map<String, String> kept = (Map<String, String>) screen.router().getObjectByKey(EventKey.CachePaintColorMap);
        assertEquals("n9", kept.get("#FF00FF00"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void teacherDragsASeatOntoTheBoard() {
        screen.enter(1);
        annPublishes(true);
        View seat = annSeat();
        int[] at = new int[2];
        seat.getLocationOnScreen(at);
        // The seat's centre in screen coordinates, passed as the event coordinates for the
        // gesture.
        float x = at[0] + seat.getWidth() / 2f;
        float y = at[1] + seat.getHeight() / 2f;
        View sync = screen.view(R.id.activity_group_class_sync_container);
        // away from the seat strip at the top, well inside the board
        float[][] path = {{x, y}, {x + 40, y + 60}, {x + 40, y + 600}, {x + 40, y + 600}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long t = android.os.SystemClock.uptimeMillis();
        int dragged = 0, draggedHeight = 0;
        for (int i = 0; i < path.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], path[i][0], path[i][1], 0);
            seat.dispatchTouchEvent(e);
            e.recycle();
            // Moves the looper clock 50 ms after each event, so delayed runnables the drag posts
            // get to run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            screen.idle();
            // Taken after the second move and before the up: the floating copy's size, and its
            // screen position written into at for the drop check.
            if (i == 2) dragged = RoomScreen.find(screen.view(R.id.activity_group_class_root), VideoDragLayer.class).getChildAt(0).getWidth();
            if (i == 2) draggedHeight = RoomScreen.find(screen.view(R.id.activity_group_class_root), VideoDragLayer.class).getChildAt(0).getHeight();
            if (i == 2) RoomScreen.find(screen.view(R.id.activity_group_class_root), VideoDragLayer.class).getChildAt(0).getLocationOnScreen(at);
        }
        ViewGroup board = RoomScreen.find(sync, VideoLayer.class);
        assertEquals(1, board.getChildCount());
        // the video keeps on the board the width and height it was dragged at
        assertEquals(dragged, board.getChildAt(0).getWidth(), 1f);
        assertEquals(draggedHeight, board.getChildAt(0).getHeight(), 1f);
        // and lands where it was let go, not a seat strip lower
        int[] landed = new int[2];
        board.getChildAt(0).getLocationOnScreen(landed);
        // Within 2 px of the y it had when let go.
        assertEquals(at[1], landed[1], 2f);
        // 1-to-1 (9031, the seats a column beside the board): a drop by the seats returns the video, one on the board keeps it
        screen.enter(9031L, 1);
        annPublishes(true);
        seat = annSeat();
        seat.getLocationOnScreen(at);
        for (int dx : new int[]{-300, -800}) {
            for (int i = 0; i < actions.length; i++) {
                // The down is 10 px inside the seat; later events are shifted by dx and go 100 px
                // lower per step.
                MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], at[0] + 10 + (i == 0 ? 0 : dx), at[1] + 10 + i * 100, 0);
                seat.dispatchTouchEvent(e);
                e.recycle();
                screen.idle();
            }
            // dx -300 ends near the seat column and leaves the board empty; dx -800 ends on the
            // board and leaves one video there.
            assertEquals(dx == -300 ? 0 : 1, RoomScreen.find(screen.view(R.id.activity_group_class_sync_container), VideoLayer.class).getChildCount());
        }
    }

    @Test
    public void studentRaisesAHandOverAFullScreenDocument() {
        screen.enter(0);
        screen.signal("{\"message_type\":\"class_start\"}");
        screen.signal("{\"message_type\":\"doc_add\",\"doc\":{\"id\":\"d1\",\"name\":\"Deck\",\"page_count\":1,\"url\":\"http://127.0.0.1/p.png\",\"width\":100,\"height\":100}}");
        // full set to 1 puts the document window into the full-screen container rather than the
        // board.
        screen.signal("{\"message_type\":\"broadcast_receive\",\"key\":\"doc_view_update\",\"user_id\":\"9\",\"value\":{\"doc_id\":\"d1\",\"action\":\"add\","
                + "\"all\":[{\"doc_id\":\"d1\",\"name\":\"Deck\",\"x\":\"0\",\"y\":\"0\",\"width\":\"0.5\",\"height\":\"0.5\",\"full\":1}]}}");
        CountdownCircleView ring = RoomScreen.find(screen.view(R.id.activity_group_class_full_screen_container), CountdownCircleView.class);
        assertNotNull(ring);
        // The ring sits inside the hand button, whose first child takes the click.
        ViewGroup button = (ViewGroup) ring.getParent();
        button.getChildAt(0).performClick();
        screen.idle();
        // After the click the ring shows.
        assertEquals(View.VISIBLE, ring.getVisibility());
    }

    @Test
    public void blackboardSpansItsPagesOverTheThemeColour() {
        screen.enter(0);
        BlackboardLayer layer = RoomScreen.find(screen.view(R.id.activity_group_class_sync_container), BlackboardLayer.class);
        // The drawing surface is three layer heights tall, e.g. 3000 px for a layer measured at
        // 1000.
        assertEquals(3 * layer.getMeasuredHeight(), screen.board().getLayoutParams().height);
        ImageView background = (ImageView) layer.getChildAt(0);
        // With no picture set, the blackboard's first child shows a plain colour drawable.
        assertTrue(background.getDrawable() instanceof ColorDrawable);
    }

    @Test
    public void teachersExtraCameraOpensOnTheBoard() {
        screen.enter(0);
        // A second stream of the teacher (media id 1_1, ExtCamera source) opens as a video on the
        // board, not on a seat.
        screen.signal("{\"message_type\":\"media_publish\",\"user\":{\"id\":\"1\",\"number\":\"n1\",\"name\":\"Tom\",\"type\":\"Teacher\"},"
                + "\"media_id\":\"1_1\",\"media_source_type\":\"ExtCamera\",\"video_on\":true,\"audio_on\":false}");
        assertEquals(1, RoomScreen.find(screen.view(R.id.activity_group_class_sync_container), VideoLayer.class).getChildCount());
    }

    @Test
    public void awardReachesAStudentWhoseVideoIsOnTheBoard() {
        screen.enter(1);
        screen.signal("{\"message_type\":\"user_in\",\"user\":" + ANN + "}");
        annPublishes(true);
        // Places media 9_0 on the board at fractions of the board's size.
        screen.signal("{\"message_type\":\"broadcast_receive\",\"key\":\"player_view_update\",\"user_id\":\"1\",\"value\":{\"id\":\"9\",\"media_id\":\"9_0\",\"action\":\"ADD\","
                + "\"all\":[{\"id\":\"9\",\"media_id\":\"9_0\",\"x\":\"0.1\",\"y\":\"0.1\",\"width\":\"0.3\",\"height\":\"0.3\"}]}}");
        // The record gives n9 a count of 2, which the board video's award badge must show.
        screen.signal("{\"message_type\":\"broadcast_receive\",\"key\":\"interaction\",\"value\":{\"type\":\"award\",\"to\":\"n9\","
                + "\"record\":{\"n9\":{\"name\":\"Ann\",\"count\":2}}}}");
        VideoLayer board = RoomScreen.find(screen.view(R.id.activity_group_class_sync_container), VideoLayer.class);
        assertEquals("2", ((TextView) board.findViewById(R.id.window_video_awards)).getText().toString());
    }
}
