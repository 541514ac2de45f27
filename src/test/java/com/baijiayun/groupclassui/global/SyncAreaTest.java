/*
 * Tests the seats, board videos, document windows, small blackboard and room background as the
 * room's signals and router events change them. Each test enters through a fresh RoomScreen, sends
 * JSON signals or pushes router subjects, and checks the layers under the seat and sync
 * containers. seatCount counts only seat strip children that contain a DragScaleRelativeLayout,
 * and the leave test takes over the activity lifecycle itself instead of leaving it to tearDown.
 */
package com.baijiayun.groupclassui.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.layer.DocumentLayer;
import com.baijiayun.groupclassui.layer.SeatLayer;
import com.baijiayun.groupclassui.layer.VideoLayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The seats, the small blackboard and the room background: seats, awards, small-blackboard cursor.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncAreaTest {
    private final RoomScreen screen = new RoomScreen();

    @After
    public void tearDown() {
        screen.close();
    }

    private SeatLayer seats() {
        return RoomScreen.find(screen.activity.findViewById(R.id.activity_group_class_seat_container), SeatLayer.class);
    }

    /**
     * Strip children without a DragScaleRelativeLayout are left out of the count.
     */
    private int seatCount() {
        int count = 0;
        for (int i = 0; i < seats().getChildCount(); i++) {
            if (RoomScreen.find(seats().getChildAt(i), com.baijiayun.groupclassui.widget.DragScaleRelativeLayout.class) != null) count++;
        }
        return count;
    }

    @Test
    public void publishingStudentGetsASeat() {
        screen.enter(1);
        // Measured before the signal, so the test does not depend on how many seats the room
        // starts with.
        int before = seatCount();
        screen.signal("{\"message_type\":\"media_publish\",\"user\":{\"id\":\"9\",\"number\":\"n9\",\"name\":\"Ann\",\"type\":\"Student\"},\"video_on\":true,\"audio_on\":true}");
        assertEquals(before + 1, seatCount());
    }

    @Test
    public void teacherOpensSmallBlackboardToPublish() {
        screen.enter(1);
        // Opens the small blackboard through the router; publishing must then offer the collect
        // control.
        screen.router().getSubjectByKey(EventKey.SbbOpenWindow).onNext(true);
        screen.idle();
        View sync = screen.activity.findViewById(R.id.activity_group_class_sync_container);
        sync.findViewById(R.id.gc_sbb_publish).performClick();
        screen.idle();
        assertNotNull(sync.findViewById(R.id.gc_sbb_collect));
    }

    @Test
    public void coursewareWindowFollowsRoomDocViewList() {
        screen.enter(0);
        screen.signal("{\"message_type\":\"doc_add\",\"doc\":{\"id\":\"d1\",\"name\":\"Deck\",\"page_count\":1,\"url\":\"http://127.0.0.1/p.png\",\"width\":100,\"height\":100}}");
        // The view update names document d1, added just before, so one window opens on the board.
        screen.signal("{\"message_type\":\"broadcast_receive\",\"key\":\"doc_view_update\",\"user_id\":\"9\",\"value\":{\"doc_id\":\"d1\",\"action\":\"add\","
                + "\"all\":[{\"doc_id\":\"d1\",\"name\":\"Deck\",\"x\":\"0\",\"y\":\"0\",\"width\":\"0.5\",\"height\":\"0.5\"}]}}");
        DocumentLayer documents = RoomScreen.find(screen.activity.findViewById(R.id.activity_group_class_sync_container), DocumentLayer.class);
        assertEquals(1, documents.getChildCount());
    }

    @Test
    public void leavingTheRoomTakesItsLayersAndDocumentWindowsDown() {
        screen.enter(0);
        screen.signal("{\"message_type\":\"doc_add\",\"doc\":{\"id\":\"d1\",\"name\":\"Deck\",\"page_count\":1,\"url\":\"http://127.0.0.1/p.png\",\"width\":100,\"height\":100}}");
        screen.signal("{\"message_type\":\"broadcast_receive\",\"key\":\"doc_view_update\",\"user_id\":\"9\",\"value\":{\"doc_id\":\"d1\",\"action\":\"add\","
                + "\"all\":[{\"doc_id\":\"d1\",\"name\":\"Deck\",\"x\":\"0\",\"y\":\"0\",\"width\":\"0.5\",\"height\":\"0.5\"}]}}");
        View sync = screen.activity.findViewById(R.id.activity_group_class_sync_container);
        DocumentLayer documents = RoomScreen.find(sync, DocumentLayer.class);
        // finish and pause come before idle, so the check below runs while the activity is paused
        // but not yet destroyed.
        screen.activity.finish();
        screen.controller.pause();
        screen.idle();
        // Once the room is left, the sync area no longer holds a DocumentLayer.
        assertNull(RoomScreen.find(sync, DocumentLayer.class)); // the room is left: its layers go
        screen.controller.stop().destroy();
        // The activity is already destroyed here, so controller is cleared and tearDown's close
        // only idles and resets the hooks.
        screen.controller = null;
        // The layer kept from before the exit must have lost its document windows.
        assertEquals(0, documents.getChildCount());
    }

    @Test
    public void coursewareWindowGoesFullScreen() {
        screen.enter(1);
        screen.signal("{\"message_type\":\"doc_add\",\"doc\":{\"id\":\"d1\",\"name\":\"Deck\",\"page_count\":1,\"url\":\"http://127.0.0.1/p.png\",\"width\":100,\"height\":100}}");
        screen.signal("{\"message_type\":\"broadcast_receive\",\"key\":\"doc_view_update\",\"user_id\":\"9\",\"value\":{\"doc_id\":\"d1\",\"action\":\"add\","
                + "\"all\":[{\"doc_id\":\"d1\",\"name\":\"Deck\",\"x\":\"0\",\"y\":\"0\",\"width\":\"0.5\",\"height\":\"0.5\"}]}}");
        View sync = screen.activity.findViewById(R.id.activity_group_class_sync_container);
        // The window's maximise button moves it into the full-screen container.
        sync.findViewById(R.id.window_titled_max_in_full_layer).performClick();
        screen.idle();
        View full = screen.activity.findViewById(R.id.activity_group_class_full_screen_container);
        assertNotNull(full.findViewById(R.id.window_titled_max_in_full_layer));
        // After the move the board's document layer is empty.
        assertEquals(0, RoomScreen.find(sync, DocumentLayer.class).getChildCount());
    }

    @Test
    public void seatVideoGoesOntoTheBoardWhenRoomAddsIt() {
        screen.enter(1);
        screen.signal("{\"message_type\":\"media_publish\",\"user\":{\"id\":\"9\",\"number\":\"n9\",\"name\":\"Ann\",\"type\":\"Student\"},\"video_on\":true,\"audio_on\":true}");
        // Places media 9_0 of the publishing student on the board at fractions of the board's
        // size.
        screen.signal("{\"message_type\":\"broadcast_receive\",\"key\":\"player_view_update\",\"user_id\":\"1\",\"value\":{\"id\":\"9\",\"media_id\":\"9_0\",\"action\":\"ADD\","
                + "\"all\":[{\"id\":\"9\",\"media_id\":\"9_0\",\"x\":\"0.1\",\"y\":\"0.1\",\"width\":\"0.3\",\"height\":\"0.3\"}]}}");
        VideoLayer board = RoomScreen.find(screen.activity.findViewById(R.id.activity_group_class_sync_container), VideoLayer.class);
        assertEquals(1, board.getChildCount());
    }

    @Test
    public void roomBackgroundTakesThemeColour() {
        screen.enter(0);
        ViewGroup background = screen.activity.findViewById(R.id.activity_group_class_room_background);
        ImageView image = RoomScreen.find(background, ImageView.class);
        assertTrue(image.getDrawable() instanceof ColorDrawable);
        // The default background is a plain ColorDrawable with colour 0xFF2A2D33.
        assertEquals(0xFF2A2D33, ((ColorDrawable) image.getDrawable()).getColor());
    }

    @Test
    public void seatStripFollowsTheRoomLayout() {
        screen.enter(0);
        View seats = screen.activity.findViewById(R.id.activity_group_class_seat_container);
        // Layout 0 pins the seat strip's bottom to the parent.
        screen.signal("{\"message_type\":\"broadcast_receive\",\"key\":\"room_layout\",\"value\":0}");
        androidx.constraintlayout.widget.ConstraintLayout.LayoutParams params =
                (androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) seats.getLayoutParams();
        assertEquals(androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID, params.bottomToBottom);
        // Layout 1 ends the strip on top of the sync container.
        screen.signal("{\"message_type\":\"broadcast_receive\",\"key\":\"room_layout\",\"value\":1}");
        params = (androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) seats.getLayoutParams();
        assertEquals(R.id.activity_group_class_sync_container, params.bottomToTop);
    }

    @Test
    public void teacherAwardsASeatedStudent() {
        screen.enter(1);
        screen.signal("{\"message_type\":\"user_in\",\"user\":{\"id\":\"9\",\"number\":\"n9\",\"name\":\"Ann\",\"type\":\"Student\"}}");
        screen.signal("{\"message_type\":\"media_publish\",\"user\":{\"id\":\"9\",\"number\":\"n9\",\"name\":\"Ann\",\"type\":\"Student\"},\"video_on\":true,\"audio_on\":true}");
        View seat = RoomScreen.findText(seats(), "Ann");
        // Climbs from the name's TextView to the nearest ancestor that contains the award badge.
        while (seat.findViewById(R.id.window_video_awards) == null) {
            seat = (View) seat.getParent();
        }
        android.widget.TextView award = seat.findViewById(R.id.window_video_awards);
        award.performClick();
        screen.idle();
        // One click on the badge gives an award count of 1.
        assertEquals("1", award.getText().toString());
    }
}
