/*
 * Enters a room through RoomScreen and checks what entry leaves behind. The router must hold a
 * live room with EnterRoomSuccess set true, the sync container must have children, and a SeatLayer
 * must sit inside the seat container.
 */
package com.baijiayun.groupclassui.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.container.SyncContainer;
import com.baijiayun.groupclassui.layer.SeatLayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The room screen as the app starts it: the router holds the room (EnterRoomSuccess), the activity
 * is the router's host, the seat strip, the sync area built, the layers start on entry.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupClassRoomTest {
    /**
     * A new RoomScreen for each test instance, closed after every test so no room outlives it.
     */
    private final RoomScreen screen = new RoomScreen();

    @After
    public void tearDown() {
        screen.close();
    }

    @Test
    public void startEntersRoomAndSetsUpContainers() {
        // Argument 1 is the value the teacher-side tests in this package pass; the student-side
        // tests pass 0.
        GroupClassActivity activity = screen.enter(1);
        assertNotNull(screen.router().getLiveRoom());
        assertEquals(Boolean.TRUE, screen.router().getSubjectByKey(EventKey.EnterRoomSuccess).getValue());
        SyncContainer sync = activity.findViewById(R.id.activity_group_class_sync_container);
        assertTrue(sync.getChildCount() > 0);
        assertNotNull(RoomScreen.find(activity.findViewById(R.id.activity_group_class_seat_container), SeatLayer.class));
    }
}
