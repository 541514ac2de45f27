package com.baijiayun.groupclassui.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.layer.SeatLayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The seats and the room background. */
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
        int before = seatCount();
        screen.signal("{\"message_type\":\"media_publish\",\"user\":{\"id\":\"9\",\"number\":\"n9\",\"name\":\"Ann\",\"type\":\"Student\"},\"video_on\":true,\"audio_on\":true}");
        assertEquals(before + 1, seatCount());
    }

    @Test
    public void roomBackgroundTakesThemeColour() {
        screen.enter(0);
        ViewGroup background = screen.activity.findViewById(R.id.activity_group_class_room_background);
        ImageView image = RoomScreen.find(background, ImageView.class);
        assertTrue(image.getDrawable() instanceof ColorDrawable);
        assertEquals(0xFF2A2D33, ((ColorDrawable) image.getDrawable()).getColor());
    }
}
